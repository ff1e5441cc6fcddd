/*
 * Holds a list of category groups, each pairing a category2 label with a list of goods entries
 * (DatasBean) that carry prices, images, flags and labels. It has public fields only and no
 * behavior.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class GoodsCategoryBean {


    public String msg;
    public int code;
    public boolean success;
    public List<DataBean> data;

    public static class DataBean {

        /**
         * category2 is a String here but an int inside each DatasBean; they are separate fields,
         * and no code here links them.
         */
        public String category2;
        public List<DatasBean> datas;

        public static class DatasBean {

            public String sortId;
            public String name;
            public String stateImg;
            /**
             * Fields typed Object accept any value, so callers must check the runtime type before
             * casting.
             */
            public Object price;
            public String id;
            public int sort;
            public String createTime;
            public Object createUserId;
            public String subTitle;
            public String srcAddress;
            public Object updateUserId;
            public int category1;
            public int category2;
            public Object barcode;
            public String updateTime;
            public String state;
            public String type;
            public boolean isDelete;
            public Object enSureInfos;
            public boolean allowRefund;
            public boolean enableFreight;
            public String ensureIds;
            public String keywords;
            public String mainImg;
            public Object remark;
            public int specTempId;
            public Object specTempInfo;
            /**
             * Prices are Strings; compare or add them only after parsing.
             */
            public String marketPrice;
            public String cashPrice;
            public String platPrice;
            public String pointPrice;
            public String experienceRate;
            public Object skuInfos;
            public Object skuImgSpecId;
            public String skuImgs;
            public List<String> imgs;
            public int weight;
            public String giftType;
            public int num;
            public int saleCount;
            /**
             * Each label has only a title and a color; the list is null when unset.
             */
            public List<LableBean> lable;

            public static class LableBean {
                public String title;
                public String color;
            }
        }
    }
}
