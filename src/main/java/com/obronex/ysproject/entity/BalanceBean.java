/*
 * Holds a response for balance records: a page of ListBean rows plus single-record fields in the
 * same DataBean. The code is a String here.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class BalanceBean {

    public String msg;
    public String code;
    public DataBean data;
    public boolean success;

    /**
     * Paging fields and single-record fields share this class, and any group left unfilled stays
     * null, except rowCount, which is an int and defaults to 0.
     */
    public static class DataBean {

        public String pageSize;
        public int rowCount;
        public String pageIndex;
        public String state;
        public String stateText;
        public String pageCount;
        public String rowIndex;
        public List<ListBean> list;
        public String amount;
        public String busType;
        public String createTime;
        public String goodName;
        public String id;
        public String reason;
        public String remark;
        public String updateTime;
        public String userId;


        public static class ListBean {

            public String amount;
            public String key;
            public String value;
            public String busId;
            public String busName;
            public String busNo;
            public String busTime;
            public String busType;
            public String busTypeText;
            public String capitalType;
            public String color;
            public String createTime;
            public String handleTime;
            public String id;
            public String orderNo;
            public String pointColor;
            public String reason;
            public String remark;
            public String serial;
            public String srcState;
            public String state;
            public String stateText;
            public String updateTime;
            public String userId;

            /**
             * Needed because declaring the two-argument constructor removes the implicit
             * no-argument one.
             */
            public ListBean() {
            }

            /**
             * Sets only key and value and leaves every other field null, so rows built this way
             * act as plain label-value pairs.
             */
            public ListBean(String key, String value) {
                this.key = key;
                this.value = value;
            }
        }

    }
}
