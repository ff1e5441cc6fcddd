/*
 * Represents one item in a store's news or project listing: ids, names, images, price strings and
 * sale counts. mainImg and mainimg are separate fields that differ only in case, so reading one
 * never returns a value set on the other.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class StoreDetileItemBean {

    public String id;
    public String categoryId;
    public String name;

    public String mainImg,mainimg;
    public List<String> imgs;

    public String cashPrice;

    public String saleCount,state,type;
    public String experienceRate,experiencePrice,projectId,projectType;

    public String groupList,extInfos;

    public String marketPrice;
    public String platPrice;

    public String pointPrice,pointUpLimit,couponUpLimit,extMealList;
    public String bigimg,soldNum;
    public String discountPrice,discountPriceDesc,priceDesc;

    public String category1,giftType,sort;

    public String forwardNum;
    public String evaluateNum;
    public String title;
    public String categoryName;
    /**
     * isfirst is a String here, unlike the boolean of the same name in StoreAllDiscuessBean.
     */
    public String isfirst;

    public boolean isRelation;

}
