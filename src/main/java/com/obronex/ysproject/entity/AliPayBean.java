/*
 * Holds a response with a status code, message and success flag, and a payload of app id, notify
 * URL and signature.
 */
package com.obronex.ysproject.entity;

public class AliPayBean {

    public String msg;
    public int code;
    public DataBean data;
    public boolean success;

    public static class DataBean {

        public String app_id;
        public String notify_url;
        public String sign;
    }
}
