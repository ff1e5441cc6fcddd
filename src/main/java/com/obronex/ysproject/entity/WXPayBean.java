/*
 * Carries the payment parameters appid, partnerid, prepayid, noncestr, timestamp and sign, plus a
 * payload string, inside the usual success, code and msg envelope.
 */
package com.obronex.ysproject.entity;

public class WXPayBean {

    public boolean success;
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String payload;
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
