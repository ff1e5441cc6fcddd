/*
 * Holds a list-shaped result: status fields plus a List of DataBean rows, each a wide set of
 * public fields of which any one use fills only some. Unlike BaseEntity, rowCount is an int and
 * data is a list, and this DataBean does not implement MultiItemEntity. Items supplies label,
 * content and link entries that a row carries in its items list.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseListEntity implements Serializable {

    public boolean success;
    public String code;
    public String msg;
    /**
     * int here, so an unset count reads as 0; BaseEntity keeps rowCount as a String.
     */
    public int rowCount;

    /**
     * List of rows, null until assigned, so check it before iterating.
     */
    public List<DataBean> data;


    public static class Items {

        public String labelText;
        public String contentText;
        public String jumpUrl;
        /**
         * jump is a primitive boolean starting false and is separate from jumpUrl, which stays
         * null until set.
         */
        public boolean jump;
    }

    /**
     * Serializable row type; every field is public, so there is no validation when values are
     * written.
     */
    public static class DataBean implements Serializable {
        /**
         * int starting at 0 when built with new; nothing in this class changes it.
         */
        public int typeIcon = 0;

        //创建人
        public String createUserId;
        //状态
        public String state;
        //编号
        public String code;

        //评价时间
        public String evaluateTime;
        public String cardId;
        public String alias;
        //用户地址Id
        public String addressId;
        //用户头像
        public String avatar;
        public String type;
        public String area;
        //用户id
        public String userId;
        public String title;
        public String isShow;
        public String img;
        public String skuId;
        public String beginDate;
        public String showBeginDate;
        public String showEndDate;
        public String goodType;
        public String countryId;
        public String userName;
        public String goodImg;
        public String receiveUserName;
        public String createTime;

        public String count;
        public String num;

        public String serviceStar;
        public String detailId;
        public String userReceiveNum;


        public String balance;
        public String goodName;
        public String discountAmount;

        public String dataValue;
        public String repairStateText;
        public UserInfoBean userInfo;
        //优惠券id
        public String couponId;
        //用户优惠券关联表id
        public String couponLogId;

        public String mFromType;

        public String cityId;
        /**
         * datas holds SearchBean entries and is null until assigned, like every list field in this
         * row except imageChooseBean.
         */
        public List<SearchBean> datas;
        public String receiveMobile;
        public String remark;
        public String suitName;
        public String poString;
        public String updateTime;
        public String updateUserId;
        public String goodNums;
        public String shopType;
        public String id;
        public String logo;
        public String provinceId;
        public String sort;
        public String mainImg;
        public String location;
        public String lable;
        public String name;
        public String deviceType;
        public String deviceTypeDesc;



        public String skuName;
        public String giftType;
        public String point;

        public String receiveNum;
        //功能跳转用的
        public String jumpType;
        /**
         * deviceTypeDes and deviceTypeDesc are two separate fields with near-identical names;
         * reading the one that was not filled gives null.
         */
        public String deviceTypeDes;
        public String describe;

        public String discountPriceDesc;

        public String content;
        public String amount;
        public String onlineStateDesc;
        public String category2;
        public String evalType;
        public boolean isDelete;
        public String goodId;

        public String couponUpLimit;
        public String typeId;
        public String lastUseDate;
        public String marketPrice;

        public String pid;


        public String platPrice;
        public String keywords;
        public String lastUseResult;
        public String suitType;
        public String fullAddress;
        public String onlineState;
        public String srcAddress;
        public boolean enableFreight;
        public String limitNum;
        public List<String> imgs;
        /**
         * Primitive boolean here, so it starts false, unlike the Boolean isDefault in
         * BaseEntity.AddressBean, which can be null.
         */
        public boolean isDefault;
        public String expireDate;

        public String ensureIds;

        public String busType;
        public String cashPrice;

        public String addAddressLocation;
        public String usableNum;
        public boolean isCheck;




        public List<Items> items;
        public List<SearchBean> buyShops;

        public String discountPrice;
        /**
         * Starts as an empty ArrayList, so add() works right after new; the other list fields here
         * start null.
         */
        public List<ImageChooseBean> imageChooseBean = new ArrayList<>();
        public String deviceId;

        public String aliasSort;
        public boolean allowRefund;
        public String auto;
        public String backShow;
        public String backup;
        public String barcode;
        public String bindTime;
        public String cardName;
        public String cardNum;
        public String category1;
        public String categoryName2;
        public String courierStar;
        public String deviceStock;
        public String deviceTypeImg;
        public String discount;
        public String enSureInfos;
        public String exp;
        public String experienceRate;
        public String goodStar;
        /**
         * isCollect is a String while isJump below is a boolean, so the two are tested
         * differently.
         */
        public String isCollect;
        public boolean isJump;
        public String lastNum;
        public String level;
        public String loadTime;
        public String merchantName;
        public String minAmount;
        public String orderId;
        public String picId;
        public String pointPrice;
        public String pointUpLimit;
        public String postCode;
        public String priceDesc;
        public String profitAmount;
        public String projectId;
        public String projectImg;
        public String projectName;
        public String projectStar;
        public String rate;
        public List<LableBean> regionList;
        public String saleCount;
        public String shopId;
        public String skuImgSpecId;
        public String skuImgs;
        public String skuInfos;
        public String snr;
        public String sortId;
        public String specTempId;
        public String specTempInfo;
        public String stock;
        public String subTitle;
        public String testCourierStar;
        public String testGoodStar;
        public String testInput;
        public String testInputSize;
        public String typeName;
        public String upgradeAmount;
        public String url;
        public String usedDays;
        public String weight;
    }
}
