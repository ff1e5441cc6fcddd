/*
 * Holds groups of goods entries. Each group is tagged with category1 and category2 Strings and
 * carries a datas list whose entries hold prices, images, share details and flags.
 */
package com.obronex.ysproject.entity;

import android.graphics.Bitmap;

import java.util.List;

public class LoopOrderTypeBean {


    public String msg;
    public boolean success;
    public List<DataBean> data;

    public static class DataBean {

        /**
         * category1 and category2 are Strings at group level but ints inside DatasBean.
         */
        public String category1;
        public String category2;
        public List<DatasBean> datas;

        public static class DatasBean {

            public String barcode;
            public String state;
            public String price;
            public String discountPriceDesc;
            public String discountPrice;
            public String couponUpLimit;
            public int saleCount;
            public String id;
            public String updateUserId;
            public String cashPrice;
            public String pointPrice;
            public String pointUpLimit;
            public List<String> imgs;
            /**
             * isCollect is a String here, not a boolean, so checks need a string comparison.
             */
            public String isCollect, shareContent, shareImg, shareTitle, shareType, shareUrl, qrImg;
            public String miniWxShareImg,miniWxShareUrl;
            public List<SortBean> lable;
            public int sort;
            public String keywords ,mainImg, srcAddress,createUserId, skuImgSpecId,remark,
                    skuInfos,createTime , specTempInfo, marketPrice, platPrice, skuImgs, point, updateTime, priceDesc, name,
                    tag,subTitle;
            public String discountAmount;
            public String bigImg,enSureInfos,ensureIds,experienceRate,giftType,goodsImg,profitAmount,
                    sortId,stateImg,type,upgradeAmount;
            public boolean isDelete;
            public boolean enableFreight;
            public boolean allowRefund,addCart;
            /**
             * Primitive ints, so missing values read 0.
             */
            public int category1,category2,num,rate,specTempId,weight;
            /**
             * An in-memory android.graphics.Bitmap rather than text, unlike every other image
             * field in the class, and null until assigned.
             */
            public Bitmap base64;

            public static class LableBean {

                public String title;
                public String color;
            }
        }
    }


}
