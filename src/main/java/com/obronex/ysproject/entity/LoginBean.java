/*
 * Login response with a token and account flags in DataBean, while codeBean separately pairs a
 * code with a mobile number.
 */
package com.obronex.ysproject.entity;

public class LoginBean {


    public String msg;
    public int code;
    public boolean success;
    public DataBean data;
    public CodeBean codeBean;

    public static class CodeBean {
        public String code;
        public String mobile;
    }

    public static class DataBean {

        public boolean bindMobile;
        public boolean newRegiste;
        public boolean setPassword;
        public String token;
    }
}
