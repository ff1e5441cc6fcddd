/*
 * Wraps a list of entries, each holding an order id with its order state and an item type as
 * Strings, under the usual success, code and msg fields.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class TradeNoEntity implements Serializable{

    public Boolean success;
    public Integer code;
    public String msg;
    public List<DataBean> data;


    public static class DataBean {

        public String itemType;
        public String orderState;
        public String orderId;
    }
}
