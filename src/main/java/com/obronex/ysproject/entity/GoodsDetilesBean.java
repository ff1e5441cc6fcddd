/*
 * A single flat, Serializable class with fields for goods, shop, cart, order, order detail, card
 * usage and rating input, plus a few lists. It has no methods. Values are read and written
 * directly, and fields that are never assigned stay null or false.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetilesBean implements Serializable{
    public boolean isCheck;


    public String projectId;
    public String allowRefund;
    public String projectTitle;
    public String projectImg;
    public String shopId;
    public String projectType;
    public String refundCount;
    public String subType;
    public String shopName;
    public String goodType;
    public String projectName;
    public String couponAmount;
    public String shopLogo;
    public String goodName;
    public String platPrice;
    public String marketPrice;
    public String totalNumInfo;
    public String oriAmount;
    public String goodId;
    /**
     * Starts as an empty ArrayList, as menus does, so items can be added without a null check;
     * contents, children, detail and detailBtns start null.
     */
    public List<ImageChooseBean> imageChooseBean = new ArrayList<>();
    /**
     * contents, children and menus share the ContentsBean element type.
     */
    public List<ContentsBean> contents;
    public List<ContentsBean> children;
    public List<ContentsBean> menus = new ArrayList<>();


    public String bits;
    public String testGoodStar;
    public String testCourierStar;
    public String testInput;

    public String consultId;


    public boolean allowModifyBuyNum;
    public String mainImg;
    public String cornerIcon;
    public String title;
    public String goodImg;
    public String subTitle;
    public String cartId;


    public String remark;
    public String createTime;
    public String updateTime;
    public String buyPrice;
    /**
     * buyNum and num are Strings here, so counting needs parsing.
     */
    public String buyNum;
    public String userId;
    public String orderNo;
    public String orderId;
    public String detailState;
    public String detailId;

    public List<String> detail;

    public List<LableBean> detailBtns;


    public String cashPrice;
    public String channelId;
    public String orderState;
    public String payAmount;

    public String orderStateText;
    public String detailStateDesc;
    public String detailStateText;

    public String state;
    public String num;
    public String usedNum;
    public String usableNum;

    public String busData;
    public String busType;
    public String cardId;
    public String groupId;
    public String limitNum;
    public String pointPrice;
    public String poString;
    public String pv;
    public String refundAmount;
    public String returnPoint;
    public String saleShopId;
    public String skuId;
    public String skuName;
    /**
     * isDestroy, jump, present and showLine are primitives that default to false.
     */
    public boolean isDestroy;
    public boolean jump;
    public boolean present;
    public boolean showLine;

    /**
     * Serializable element type shared by three lists; all its fields are Strings, so it adds no
     * non-serializable members to the outer object.
     */
    public static class ContentsBean implements Serializable{


        public String title;
        public String click;
        public String color;
        public String btn;

        public String usedNum;
        public String usableNum;
        public String msg;

        public String content;
        public String num;
        public String projectType;
        public String shopId;
        public String subTitle;
    }
}
