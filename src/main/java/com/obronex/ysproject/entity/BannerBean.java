/*
 * Holds a paged list of banner items with a status code, message and success flag.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class BannerBean {

    public int code;
    public String msg;
    public DataBean data;
    public boolean success;

    public static class DataBean {

        /**
         * Paging counters are ints here, so a missing value reads as 0 rather than null.
         */
        public int pageSize;
        public int rowCount;
        public int pageIndex;
        public int pageCount;
        public int rowIndex;
        public String goodName;
        public String userId;
        public List<ListBean> list;

        public static class ListBean {

            public String img;
            public String updateTime;
            public String id;
            public String positionType;
            public String url;
            public String createTime;
            public String name;

            public String busType;
            public String cmyk;
            public String contentImg;
            /**
             * sort is numeric, while this item's pageIndex and pageSize are strings, unlike the
             * int paging fields of DataBean.
             */
            public int sort;
            public String pageIndex;
            public String pageSize;



        }
    }
}
