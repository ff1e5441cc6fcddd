/*
 * Holds a wide flat record shared by several store-related lists. It carries review fields
 * (author, content, images, star ratings), goods and pricing fields, consultation and meeting
 * times, and view flags. All counts, prices, ratings and timestamps are Strings, so sorting or
 * arithmetic needs parsing first, and any field left unassigned stays null.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class StoreAllDiscuessBean {

    public String id;
    public String userId;
    public String userName;
    public String avatar;
    public String orderId;
    public String categoryId;
    public String categoryName;
    public String content;
    public String img;
    public String evaluateId;
    public String evaluateNum;
    public String evaluateTime;
    public String evalType;
    public String forwardNum;
    public String doctorId;
    public String fromType;
    /**
     * imgs holds a list of images, while img above is a single string; the class keeps both and
     * relates neither to the other.
     */
    public List<String> imgs;
    public String state;

    public String shopId;
    public String mainImg;

    public String goodName;
    public String cashPrice;
    public String marketPrice;
    public String platPrice;
    public String pointPrice;
    public String pointUpLimit;
    public String couponUpLimit;
    public String experiencePrice;
    public String experienceRate;
    public String discountPrice;
    public String discountPriceDesc;
    public String extInfos;
    public String extMealList;
    public String groupId;
    public String groupList;

    public String num;
    public String name;
    public String title;
    public String sort;
    public String soldNum;

    public String projectId;
    public String projectName;
    public String projectType;
    public String projectStar;
    public String serviceStar;
    public String courierStar;

    public String consultTypeText;
    public String diseaseName;
    public String beginTime;
    public String endTime;
    public String initiatorUserName;

    public String pvAmount;
    public String payAmount;
    public String point;
    public String buyPrice;
    public String savePrice;
    public String maxSaveMoney;
    public String totalPrice;
    public String unitPrice;
    public String updateNum;

    public String saleCount;
    public String fullAddress;

    public String updateTime;
    public String priceDesc;
    public String createTime;

    public String verifyStateColor;
    public String verifyStateText;

    /**
     * These booleans default to false. isfirst is a boolean here but a String in
     * StoreDetileItemBean, so values cannot be copied directly between the two.
     */
    public boolean auto;

    public boolean isCheck;
    public boolean isfirst;
    public boolean isRelation;
    public boolean isShow;


}
