/*
 * Describes one store order for payment and detail screens. The success, code and msg envelope
 * wraps a DataBean. It holds ids, amounts, timestamps and state texts, plus a delivery address and
 * shop data, and lists of goods, info rows and action buttons. Most amounts and times are Strings,
 * so callers parse them themselves. DataBean also implements the adapter library's
 * MultiItemEntity, so an order can be passed to a multi-type RecyclerView adapter, which calls
 * getItemType to choose the row layout.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreOrderPayBean implements Serializable {

    public boolean success;
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements MultiItemEntity, Serializable {
        /**
         * These are view-type codes 0, 1 and 2 meant for itemType1. Nothing in this class assigns
         * them, so whoever builds the list must set itemType1.
         */
        public static final int type1 =0 ;
        public static final int type2 =1 ;
        public static final int type3 =2 ;

        public String orderId;
        public String orderNo;
        public String userId;
        public String shopId;
        public String payAmount;
        public String freight;
        public String mobile;
        public String remark;
        public String couponAmount;
        public String couponId;
        public String createTime;
        public String updateTime;
        public String payTime;
        public String cancelTime;
        public String cancelReason;
        public String cancelReasonText;
        public String completeTime;
        public String deleteTime;
        public boolean isDelete;
        public String cardAmount;
        public String externalAmount;
        public String payType;
        public String payTypeText;
        public String payState;
        public String payPoint;
        public String point;
        public String pointAmount;
        public String beginTime;
        public String endTime;
        public String evaluateTime;
        public String useTime;
        public String orderUseTime;
        public String location;
        public String projectId;

        /**
         * The delivery address uses the AddressBean nested in this class, not the address types of
         * other beans.
         */
        public AddressBean address;
        public String projectImg;
        public String projectType;
        public String goodType;
        public String projectTitle;
        public String projectName;
        public String orderState;
        public String orderStateDesc;
        public String tradeAmount;
        public String qrCode;
        public String tradeNo;
        public ToPayBean titleInfo;
        public ProjectContent projectContent;
        public String groupId;
        public String oriAmount;
        public boolean isRelation;
        public String bits;
        public String subType;
        public String countdown;
        public String qrCodeType;
        public String stateText;
        public String stateDes;
        public String qrCodeDesc;
        public String shop;
        public String shopName;
        public String shopLogo;
        public String shopLocation;

        /**
         * details and projectList share the GoodsDetilesBean element type. Only projectList starts
         * as an empty ArrayList, so items can be appended to it without a null check, while
         * details, info and orderBtns stay null until they are assigned.
         */
        public List<GoodsDetilesBean> details;
        public List<SortBean> info;
        public List<LableBean> orderBtns;

        public List<GoodsDetilesBean> projectList=new  ArrayList<>();

        public String orderStateDetailText;


        /**
         * The names of these two SearchBean fields differ only by a trailing s. They are separate
         * fields, so reading one never gives the value stored in the other.
         */
        public SearchBean coordinates;
        public SearchBean coordinate;

        public boolean isDestroy;

        /**
         * This String itemType is separate from the int itemType1 that getItemType returns, and
         * the adapter never sees it.
         */
        public String itemType;

        public boolean isCancel;
        public boolean isContact;

        /**
         * itemType1 defaults to 0, which equals type1. So an order whose type was never set is
         * laid out as type1.
         */
        public    int itemType1;
        public boolean realPay;
        public String num;

        public String courierCode;//	物流订单号


        /**
         * The multi-type adapter calls this method to pick a layout. It returns itemType1, not the
         * String field itemType.
         */
        @Override
        public int getItemType() {
            return itemType1;
        }

        /**
         * A content block for a project: a title, two info strings about total and usable counts,
         * and child rows typed as GoodsDetilesBean.ContentsBean.
         */
        public static class ProjectContent implements Serializable{

            public String title;
            public String totalNumInfo;
            public String usableNumInfo;
            public List<GoodsDetilesBean.ContentsBean> children;
        }



        /**
         * One order line. The quantity num is an int, while bits and every price are Strings, and
         * contents holds SearchBean entries.
         */
        public static class DetailsBean implements Serializable {
            public String detailId;
            public String orderId;
            public String projectId;
            public int num;
            public String bits;
            public String extData;
            public String state;
            public String cashPrice;
            public String pointPrice;
            public String marketPrice;
            public String platPrice;
            public String createTime;
            public String updateTime;
            public String projectType;
            public String projectTitle;
            public String projectName;

            public String projectCodeInfos;
            public String projectInfos;
            public String useId;
            public List<SearchBean> contents;

            public String experiencePrice;

        }


        /**
         * isDefault is a primitive boolean here, so a missing value reads as false. In
         * ToPayBean.AddressBean the same field is a Boolean object that can be null.
         */
        public static class AddressBean implements Serializable {
            public String addressId;
            public String receiveUserName;
            public String receiveMobile;
            public String location;
            public String area;
            public boolean isDefault;
            public String fullAddress;
            public String fullInfo;

        }

    }


}
