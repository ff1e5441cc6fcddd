/*
 * Models a goods record with its variants. skuInfos holds one SkuInfoBean per variant, and each of
 * those lists its spec choices as SkuAttribute entries. Here imgs is a List and num and specTempId
 * are int, unlike the String fields in ShopCarBean, so the two models cannot be copied field for
 * field.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class Sku {

    public String id;
    public String createUserId;
    public String createTime;
    public String updateUserId;
    public String updateTime;
    public boolean isDelete;
    public String name;
    public String sort;
    public String subTitle;
    public int num;
    public int experienceRate;
    public String srcAddress;
    public int type;
    public String state;
    public int weight;
    public int category1;
    public int category2;
    public int saleCount;
    public String mainImg;
    public List<String> imgs;
    public String keywords;
    public String remark;
    public int specTempId;
    public String barcode;
    public String ensureIds;
    public boolean enableFreight;
    public String giftType;
    public boolean allowRefund;
    public String skuImgSpecId;
    public String skuImgs;
    public List<SkuInfoBean> skuInfos;
    }
