/*
 * Holds one page of reviews for a store project. An outer envelope with a success flag, a numeric
 * code and a message wraps a DataBean. The DataBean carries paging counters, summary star values,
 * a tally for each star level and a list of individual reviews in ListBean. Every level is a plain
 * holder of public mutable fields with no behaviour, and each implements Serializable.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class StoreEvaluateBean implements Serializable {

    public boolean success;
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable{

        /**
         * The paging counters are primitive ints, so a counter that was never assigned reads as 0,
         * not null.
         */
        public int rowCount;
        public int pageCount;
        public int pageIndex;
        public int pageSize;
        /**
         * The summary star values are Strings, but each ListBean holds projectStar and serviceStar
         * as ints, so a caller must parse these before comparing them with single reviews.
         */
        public String projectStar;
        public String serviceStar;
        /**
         * There is one count field for each star level from one to five, not an array, so any code
         * that loops over the levels has to map each level to its field by hand.
         */
        public int oneStars;
        public int twoStars;
        public int threeStars;
        public int fourStars;
        public int fiveStars;
        public String projectName;
        public String projectImg;
        public String content;
        public String createTime;
        public String updateTime;
        /**
         * score and user are typed Object, so callers must check the runtime type before using
         * them.
         */
        public Object score;
        public Object user;
        public List<String> imgs;
        public List<ListBean> list;
        public int rowIndex;

        /**
         * A single review with ids, user and shop names, project details, both star ratings as
         * ints, a payAmount string, content text, images and two boolean flags.
         */
        public static class ListBean implements Serializable{

            public String evaluateId;
            public String orderId;
            public int sort;
            public String userId;
            public String userName;
            public String avatar;
            public String shopId;
            public String shopName;
            public String projectId;
            public String projectName;
            public String projectImg;
            public int projectStar;
            public int serviceStar;
            public String payAmount;
            public String content;
            public String updateNum;
            public String createTime;
            public String updateTime;
            public boolean isShow;

            public boolean auto;

            public List<String> imgs;
        }
    }
}
