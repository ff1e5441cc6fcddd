/*
 * Holds a flat list of category entries that mix category fields with goods fields such as prices,
 * images and keywords.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class ListCategoryBean {


    public String msg;
    public int code;
    public boolean success;
    public List<DataBean> data;

    public static class DataBean {

        public String img;
        public boolean isDelete;
        public String createTime;
        public String sort;
        public String pid;
        public String id;
        public String type;
        public String level;
        public String name;
        public String aliasSort;
        public String alias;
        public String state;
        public String updateTime;
        public String category;
        public List<String> imgs;
        public String createUserId,
                ensureIds,skuInfos;
        public String keywords,lable,mainImg,srcAddress,remark;
        public String updateUserId,subTitle;
        public String skuImgSpecId,skuImgs;
        /**
         * Prices, weight and num are Strings, so numeric use needs parsing.
         */
        public String marketPrice,cashPrice,platPrice,pointPrice,experienceRate,
                barcode,specTempInfo,
                weight,
                giftType,enSureInfos,num;
        /**
         * isCheck and isSonCheck are primitive flags that start false and sit beside the data
         * fields in the same object.
         */
        public boolean isCheck;
        public boolean isSonCheck;
        public boolean enableFreight;
        public boolean allowRefund;
        public String specTempId,saleCount;
        /**
         * Integer wrapper, so it is null until set rather than 0.
         */
        public Integer icons;
    }
}
