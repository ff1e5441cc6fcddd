/*
 * Describes goods awaiting payment: a shop id, a payAmount string and a list of goods lines. Each
 * line holds good and SKU ids, a buy count and a good type, all as Strings. The whole sits inside
 * the success, code and msg envelope.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class WaitPayBean implements Serializable{

    public Boolean success;
    public Integer code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String shopId;
        public String payAmount;
        public List<ListBean> goods;


        public static class ListBean {

            public String goodId;
            public String skuId;
            public String buyNum;
            public String goodType;
        }
    }
}
