/*
 * Wraps a plain String data value under success, code and msg. It also declares a DataBean with a
 * trade number, a QR code, a pay type and a list of ListBean, and ListBean has no fields.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class WaitOrderBean {

    public Boolean success;
    public Integer code;
    public String msg;
    public String data;


    public static class DataBean {

        public String tradeNo;
        public String qrCode;
        public String payType;
        public List<ListBean> array;


        public static class ListBean {
        }
    }
}
