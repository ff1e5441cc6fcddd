/*
 * Describes one purchasable or ordered item. It holds receiver details, goods and SKU ids and
 * names, quantity, several price and amount strings, state texts, content rows, action buttons and
 * refund data. StoreOrderPayBean carries an instance of it as titleInfo. Every member is a public
 * field. Amounts, counts and times are Strings, and bits is the only int.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToPayBean implements Serializable{

    public String receiveUserName;
    public String receiveMobile;
    public String receiveAddress;
    public String receiveAddressId;

    /**
     * address uses BaseEntity.AddressBean, not the AddressBean nested in this class.
     */
    public BaseEntity.AddressBean address;
    public String id;
    public String detailId;
    public String detailState;
    public String goodImg;
    public String goodId;
    public String goodName;
    public String skuName;
    public String num;
    public String skuId;
    public String imgUrl;
    public String platPrice;
    public String buyPrice;
    public String pointPrice;
    public String cashPrice;
    public String marketPrice;
    public String state;
    public String stateText;
    public String goodStateText;
    public String orderState;
    public String orderId;
    public String orderStateText;
    /**
     * contents starts as null, while menus is created as an empty list so rows can be added
     * without a null check.
     */
    public List<ContentsBean> contents;
    public List<ContentsBean> menus=new ArrayList<>();
    public List<LableBean> detailBtns;

    public String createTime;

    public String stateDes;

    public String shopId;


    public String payAmount;
    public String detailText;
    public String orderStateDetailText;


    public String subAmount;
    public String marketAmount;

    public String oriAmount;
    public String refundAmount;
    public String discountAmount;


    public String userId;

    public String updateTime;
    public String projectTitle;
    public String projectName;
    public String projectImg;
    public String projectId;
    public String point;
    public String couponAmount;
    public String useCoupon;
    public String usableNum;
    public String returnPoint;
    public String pointRate;

    /**
     * option is typed Object, so callers must check its runtime type before use.
     */
    public Object option;

    public String refundCount;
    public boolean allowRefund;

    public String cartId;
    public boolean isDestroy;
    public String pv;
    /**
     * bits is an int here, while StoreOrderPayBean.DataBean keeps its bits as a String.
     */
    public int bits;
    public String instantData;
    public String existRefunding;
    public String countdown;
    public  String cancelReasonText;
    public boolean isBtn;

    /**
     * isDefault is a Boolean object here, so it can be null. Unboxing a null value into a boolean
     * throws NullPointerException.
     */
    public static class AddressBean implements Serializable {
        public String addressId;
        public String receiveUserName;
        public String receiveMobile;
        public String location;
        public String area;
        public Boolean isDefault;
        public String fullAddress;
        public String fullInfo;
    }

    /**
     * A general display row: a title, content and message, usable and used counts, click and
     * button text, and a color string.
     */
    public static class ContentsBean implements Serializable{

        public String title;
        public String content;
        public String msg;
        public String usableNum;
        public String click;
        public String color;
        public String btn;
        public String usedNum;
        public String num;
    }
}
