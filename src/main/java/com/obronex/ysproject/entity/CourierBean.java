/*
 * Holds tracking data three levels deep: outer status fields, a DataBean with its own msg and int
 * status, and a ResultBean with shipment details and a list of ListBean time and status entries.
 * Each level can be null, so reaching list means checking data and result first.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class CourierBean {


    public int code;
    public String msg;
    public boolean success;
    public DataBean data;

    public static class DataBean {

        public String msg;
        /**
         * An int status inside data, separate from the outer int code and boolean success.
         */
        public int status;
        public ResultBean result;

        public static class ResultBean {
            public String number;
            public String type;
            public String courier;
            public String courierPhone;
            public String takeTime;
            public String logo;
            public String expSite;
            public String deliverystatus;
            public String issign;
            public String updateTime;
            public String expPhone;
            public String stateText;
            public String goodName;
            public String skuName;
            public String goodImg;
            public String expName;
            public String evaluateTime;
            public String content;
            public boolean isTop;
            public List<ListBean> list;


            public static class ListBean {
                public String time;
                public String status;
                /**
                 * isTop and isOnlyOne start false and nothing in this file sets them; ResultBean
                 * has its own separate isTop.
                 */
                public boolean isTop;
                public boolean isOnlyOne;

            }
        }
    }
}
