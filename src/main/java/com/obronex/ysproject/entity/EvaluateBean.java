/*
 * Models a paged list of evaluation entries. The outer object has a numeric code, a message, a
 * success flag and one DataBean, which carries int paging counters and a list of ListBean entries.
 * Each entry holds mostly String fields, an image list and a nested UserInfoBean for the author.
 * Nothing here has behavior; every field is public and keeps its Java default (null, 0 or false)
 * until assigned.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class EvaluateBean {


    public int code;
    public String msg;
    public DataBean data;
    public boolean success;

    public static class DataBean {

        /**
         * Paging counters are primitive ints, so a missing value reads as 0 rather than null and
         * cannot be told apart from a real zero.
         */
        public int pageCount;
        public int pageSize;
        public String goodName;
        public int rowIndex;
        public String userId;
        public int pageIndex;
        public int rowCount;
        public List<ListBean> list;

        public static class ListBean {

            /**
             * Scores, counts and prices are Strings, so numeric use needs parsing.
             */
            public String goodStar;
            public String createTime;
            public String evaluateTime;
            public String orderId;
            public String detailId;
            public String isShow;
            public String id;
            /**
             * Nested author details, null until assigned.
             */
            public UserInfoBean userInfo;
            public String userId;
            public String count;
            public String goodId;
            public String skuName;
            public String courierStar;
            public String backShow;
            public String content;
            public String num;
            public String goodName;
            public String cashPrice;
            public String avatar;
            public String rate;
            public String userName;
            public String marketPrice;
            public String goodImg;
            public String updateTime;
            public String skuId;
            public String sort;
            public String platPrice;
            public String pointPrice;
            public String auto;
            /**
             * Image list; it is null, not empty, when unset.
             */
            public List<String> imgs;

            /**
             * Large flat record of account fields. Its boolean flags are primitives that default
             * to false, so an unset flag reads the same as an explicit false.
             */
            public static class UserInfoBean {

                public String placard;
                public String mobile;
                public String profit;
                public String experience;
                public boolean setPayPassword;
                public String signature;
                public String point;
                public String teamUsableExperience;
                public String teamExperience;
                public String inviteTime;
                public String sex;
                public String idCard;
                public String memberLevel;
                public String bits;
                public String email;
                public String qrCode;
                public boolean setPassword;
                public String inviteCode;
                public String usablePoint;
                public String inviteUserId;
                public String wxName;
                public String qqName;
                public String childNum;
                public String amount;
                public String idCardImgs;
                public String realName;
                public String updateTime;
                public String createTime;
                public String registerTime;
                public String teamNum;
                public String userId;
                public String birthday;
                public String state;
                public String inviteUserName;
                public String avatar;
                public String collectNum;
                public String balance;
                public String memberText;
                public boolean isRealName;
                public String usableExperience;
                public boolean bindWx;
                public String userName;
                public boolean bindMobile;
                public boolean bindQq;
                public String evaluateNum;
                public String password;
                public String payPassword;
                public String bindMiniWx;
                public String usableAmount;
                public boolean bindPermanentRel;
                public boolean bindTempRel;
            }
        }
    }
}
