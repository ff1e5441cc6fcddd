/*
 * Represents one purchasable variant: string prices, a weight, an image and its spec choices in
 * specItemRelInfo. Counts, categories and the score are typed Object, so they must be checked
 * before numeric use. isCheck is a selection flag that defaults to false.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class SkuInfoBean {

    public boolean isCheck;
    public String id;
    public Object createUserId;
    public String createTime;
    public Object updateUserId;
    public String updateTime;
    public int goodId;
    public Object goodName;
    public String img;
    public int weight;
    public String cashPrice;
    public String marketPrice;
    public String experienceRate;
    public String pointPrice;
    public String platPrice;

    public List<SkuAttribute> specItemRelInfo;
    public Object num;
    public Object category1;
    public Object category2;
    public String skuColor;
    public String skuSize;
    public String skuName;
    public String skuSpecName;
    public Object avgScore;
    public Object saleCount;
    public String state;
    }
