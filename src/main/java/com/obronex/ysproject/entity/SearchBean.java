/*
 * One wide set of fields stands in for every list row type, so each screen reads only the fields
 * its own reply carries and ignores the rest. Nested fields reuse the types of other beans instead
 * of declaring their own. getMediacalData gives the equipment screen an empty list to fill.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * General row bean shared by many lists (goods, orders, shops, coupons, messages, consult rooms).
 * Gson fills only the fields present in each reply, so most stay null; amounts are kept as text.
 * It is put into Bundles, so it is Serializable.
 */
public class SearchBean implements Serializable {

    /**
     * Booleans and ints absent from a reply keep their defaults, false and 0, so a missing flag
     * reads the same as an explicit false and a missing count as 0.
     */
    public boolean addCart;
    /**
     * Java serialization writes the whole object graph, so putting a row into a Bundle only works
     * while every non-null field here, such as address, baidu or gaode, holds a Serializable
     * value.
     */
    public BaseEntity.AddressBean address;
    public String amount;
    public String amountText;
    public String avatar;
    public SortBean baidu;
    public String baiduCoordinate;
    public String balance;
    public String beginDate;
    public String bgImg;
    public String busType;
    public String busTypeText;
    public String cardId;
    public boolean checked;
    public String childNum;
    public String cmyk;
    public String color;
    public String consultId;
    public String content;
    public String coordinate;
    public String couponActivityId;
    public String couponId;
    public String couponLogId;
    public String couponType;
    public String courierCode;
    public String createTime;
    /**
     * customBody, lastMsg and msgContent reuse the nested message types of TIMHisBean, so a change
     * to those classes changes what this row can hold and serialize.
     */
    public TIMHisBean.DataBean.CustomBody customBody;
    public String detailId;
    public List<GoodsDetilesBean> details;
    public String discount;
    public String discountPrice;
    public String discountPriceDesc;
    public String doctorImg;
    public String doctorName;
    public List<String> doctorTags;
    public boolean enoughPay;
    public String evaluateTime;
    public String expert;
    public String expireDate;
    public String externalAmount;
    public String flow;
    public String fromIcon;
    public String fromId;
    public String fromName;
    public String fullAddress;
    public SortBean gaode;
    /**
     * Unlike most counts here, giveNum, orderNum and usableNum are ints and need no parsing for
     * arithmetic; usedNum, goodNums and similar counts stay text.
     */
    public int giveNum;
    public String goodId;
    public String goodImg;
    public String goodName;
    public String goodNums;
    public String goodType;
    public String groupId;
    public String helpId;
    public String id;
    public String img;
    public List<String> imgs;
    public String inviteTime;
    public boolean isCheck;
    public boolean isChoose;
    public boolean isDestroy;
    public String itemType;
    public List<SortBean> lable;
    public TIMHisBean.DataBean lastMsg;
    public String location;
    public String logo;
    public String mainImg;
    public int mainImg2;
    public String minAmount;
    public String mobile;
    public TIMHisBean.DataBean.MsgContent msgContent;
    public String msgId;
    public long msgTime;
    public String msgType;
    public String name;
    public String num;
    public String numbers;
    public List<LableBean> orderBtns;
    public String orderId;
    public int orderNum;
    public String orderState;
    public String orderStateDesc;
    public String orderStateText;
    public String oriAmount;
    public String partnerType;
    public String payAmount;
    public String payBalance;
    public String platPrice;
    public String point;
    public String pointColor;
    public String priceDesc;
    public String projectId;
    public String projectImg;
    public String projectName;
    public String projectType;
    public String qrCodeType;
    public String refundStateText;
    public String refundTypeText;
    public String remark;
    public String saleCount;
    public String scheduleDateTime;
    public String selfShopId;
    public String serviceNum;
    public String shopId;
    public String shopLogo;
    public String shopName;
    public String skuId;
    public String skuName;
    public String skuPrice;
    /**
     * skus and specs reuse GoodsInfoBean's nested sku and spec types, so a row carries the same
     * choice data as that bean.
     */
    public List<GoodsInfoBean.DataBean.SkuInfosBean> skus;
    public List<GoodsInfoBean.DataBean.Specs> specs;
    public String state;
    public String stateImg;
    public String stateText;
    public String subName;
    public String suitName;
    public String suitType;
    public String teamNum;
    public String title;
    public String toIcon;
    public String toId;
    public String toName;
    public String totalAmount;
    public String tradeAmount;
    public String tradeNo;
    public String type;
    public String unReadNum;
    public String updateTime;
    public String url;
    public int usableNum;
    public String useShopName;
    public String useTime;
    public String usedNum;
    public String userName;
    public String validPeriod;
    public String workDuration;

    /**
     * The public no-argument constructor lets Gson and callers create an empty row whose fields
     * are then set one by one.
     */
    public SearchBean() {
    }

    /**
     * The starting rows of the equipment list; server pages are appended to the returned list.
     */
    public static List<SearchBean> getMediacalData() {
        // Each call returns a new, empty, mutable ArrayList, so appending pages to one screen's
        // list never changes another's.
        return new ArrayList<>();
    }
}
