/*
 * Holds a response envelope with a list of shops, each giving its id, owner, address, logo,
 * introduction and phone as plain strings.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class ShopListBean {

    public int code;
    public String msg;
    public boolean success;
    public List<DataBean> data;

    public static class DataBean {

        public String shopId;
        public String userId;
        public String location;
        public String name;
        public String fullAddress;
        public String logo;
        public String introd;
        public String linePhone;
    }
}
