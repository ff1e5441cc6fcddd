/*
 * Holds one result as plain public fields: success, code and msg sit at the top level beside a
 * single DataBean in data, and the static nested classes describe the objects and lists that
 * DataBean and OrdersBean point to. Apart from field defaults, the two DataBean constructors and
 * getItemType, nothing here has logic, so every read and write goes straight to a field. Most
 * values, including amounts and counts, are stored as String, so callers must parse them before
 * doing arithmetic or comparisons. DataBean also implements MultiItemEntity, so a multi-view-type
 * list adapter can call getItemType on each row to pick its layout.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level holder; every nested class is static, so each one can be created on its own without a
 * BaseEntity instance.
 */
public class BaseEntity implements Serializable {

    /**
     * Primitive boolean, so it reads false when never set, and that cannot be told apart from an
     * explicit false.
     */
    public boolean success;
    /**
     * code is a String here, while several other result types in this package declare code as
     * Integer or int, so the same check is written differently per type.
     */
    public String code;
    public String msg;

    public String type;
    /**
     * Kept as a String here, whereas BaseListEntity declares rowCount as an int, so the two are
     * not read the same way.
     */
    public String rowCount;

    /**
     * A single DataBean, not a list; BaseListEntity is the variant whose data is a List.
     */
    public DataBean data;


    /**
     * All three amounts are independent Strings: no code here derives waitPayAmount from oriAmount
     * and couponAmount.
     */
    public static class ToPayCouponV0 {
        public String couponAmount;
        public String oriAmount;
        public String waitPayAmount;
    }

    /**
     * Four int counters that stay 0 until set; no total is kept, so a sum has to be added up by
     * the caller.
     */
    public static class UnRead {
        public int p2pNoticeNum;
        public int p2pNum;
        public int consultPrivateNum;
        public int groupPrivateNum;
    }

    /**
     * Wraps one list so it can sit as DataBean.goodInfos; list stays null until assigned.
     */
    public static class GoodInfosBean implements Serializable{
        public List<SearchBean> list;
    }

    /**
     * Point values and pointAmount are text; isCheck is the only boolean and starts false.
     */
    public static class PayPointsBean implements Serializable{
        public String returnPoint;
        public String payPoint;
        public boolean isCheck;
        public String pointAmount;
    }

    /**
     * Groups a list of ShopCarBean entries (valids) under one shopId with its name and img;
     * DataBean.validGroups holds a list of these groups.
     */
    public static class ValidGroups {
        public String shopId;
        public String name;
        public String img;

        public String busType;
        public String busData;
        public List<ShopCarBean> valids;
    }

    /**
     * Used as DataBean.courier; DataBean also declares courierName, courierImg and courierCode as
     * flat fields of its own, and the two copies are not linked.
     */
    public static class Courier implements Serializable{
        public String courierCode;
        public String courierName;
        public String courierImg;
    }

    public static class OrderIds {
    }

    /**
     * isDefault is a Boolean wrapper, so it is null when never set and unboxing it in a condition
     * throws NullPointerException; Boolean.TRUE.equals(isDefault) avoids that.
     */
    public static class AddressBean implements Serializable{
        public String area;
        public String fullInfo;
        public String location;
        public String receiveUserName;
        public String receiveMobile;
        public String addressId;
        public Boolean isDefault;
        public String fullAddress;
    }

    /**
     * One entry of DataBean.orders; its amounts (payAmount, freight, couponAmount, balanceAmount
     * and others) are Strings, and nothing here checks that they add up.
     */
    public static class OrdersBean {
        public List<GoodsDetilesBean> details;
        public boolean needAddress;
        public boolean needServiceShop;
        public boolean showPromotionCode;
        public String payPoint;
        public String returnPoint;
        public String freight;
        public String freightMsg;
        public String payAmount;
        public String externalAmount;
        public String balanceAmount;
        public String cardAmount;
        public String couponAmount;
        public String promotionCode;
        /**
         * sendMethods lists the options, while sendMethod is a separate String; nothing here keeps
         * sendMethod matched to the entry whose isClick is true.
         */
        public List<SendMethods> sendMethods;
        public AddressBean address;
        public String remark;
        public String busType;
        public String orderType;
        public String busData;
        public SearchBean serviceShop;
        //自提门店
        public SearchBean selfShop;
        /**
         * selfShop holds one SearchBean and selfShops a list; they are set independently and
         * neither is derived from the other.
         */
        public List<SearchBean> selfShops;
        public String sendMethod;
        public String name;
        public String img;
        public String sendMethodTitle;
        public String orderSource;
        public String serviceShopTitle;
        public String subAmount;

        /**
         * isClick starts false on each entry; setting one entry true does not clear the others, so
         * a single-choice list needs the rest reset by the caller.
         */
        public static class SendMethods {
            public String sendMethod;
            public String msg;
            public boolean isClick;


        }
    }

    /**
     * One wide payload type reused for many results: each use fills only the fields it needs and
     * leaves the rest null, false or 0. Serializable is declared here as on the outer class.
     */
    public static class DataBean implements Serializable, MultiItemEntity {
        /**
         * Constants 0, 1 and 2 for comparing against getItemType(); itemType1 defaults to 0, which
         * equals type1.
         */
        public static final int type1 = 0;
        public static final int type2 = 1;
        public static final int type3 = 2;

        public String sData;
        public String bindMiniWx;

        public String bindTime;
        public String wxName;
        public String miniWxShareUrl;
        public String miniWxShareImg;
        public String distributorDevice;
        public String distributorMobile;
        public String accountType;
        /**
         * List of OrdersBean, null until assigned, so check it before iterating.
         */
        public List<OrdersBean> orders;
        public List<String> orderTypes;
        public String userType;
        public String userId;
        public String sign;
        public String payPoint2;
        public String priceId;
        public String timestamp;
        public boolean allowPay;
        public String payChannelMerchant;
        public String poString;
        public List<String> orderIds;
        public String siteId;
        public String busData;
        public String busType;
        /**
         * useCoupon and usePoint are Boolean wrappers and can be null, unlike the primitive
         * isChooseCoupon and isChoosePoint below, which start false.
         */
        public Boolean useCoupon;
        public Boolean usePoint;
        public String couponAmount;
        public String pointAmount;
        public String point1;
        public String addAddressLocation;
        public String usablePoint1;
        public String projectTitle;
        public boolean isChooseCoupon;
        public boolean isChoosePoint;
        public String invoiceUsableBalance;
        public String usableProjectNum;
        public boolean init;
        public String lowestVersion;
        /**
         * Nested ToPayCouponV0 object; null until assigned.
         */
        public ToPayCouponV0 couponVO;
        public String refundOrderNo;
        public String payPoint;
        public String returnPoint;
        public String orderNo;
        public String rowIndex;
        public String evaluateNum;
        public List<ShopCarBean> invalids;
        public String totalRevenue;
        public String BL;
        public String module;
        public String onlineState;
        public String updateTime;
        public String mobile;
        public String bankId;
        public String balanceUnit;
        public String cancelTime;
        public boolean update;
        public String arriveAmount;
        public String suitName;
        public String pointUpLimit;
        public String mainImg;
        public String orderId;
        public String title;
        public String amount;
        public String marketPrice;
        public String platPrice;
        public String num;
        public String source;
        public String type;
        public String oriAmount;
        public String name;
        public String profit1;
        public String groupEntryIcon;
        public String handleTime;
        public List<LableBean> orderBtns;
        public String img;
        public String appid;
        public String codeContent;
        public String pointUseMsg;
        public boolean bindWx;
        public boolean bindQq;
        public String inviteSource;
        public String inviteUserName;
        public String payPassword;
        public String serial;
        /**
         * Same name as BaseEntity.rowCount but a separate field; setting one does not change the
         * other.
         */
        public String rowCount;
        public String orderState;
        public String orderStateText;
        public String orderStateDetailText;
        public String payAmount;
        public String nowPayAmount;
        public String sendMethod;
        public String addressId;
        /**
         * Whole AddressBean, while addressId, fullAddress, receiveMobile and receiveUserName also
         * exist as flat Strings on DataBean; these are independent copies.
         */
        public AddressBean address;
        public String distance;
        public String bank;
        public List<ExtBean> ext;
        public String explain;
        public String point;



        public String bits;
        public boolean isContact;
        public String userName;
        public List<SearchBean> list;
        public List<String> imgs;
        public List<SearchBean> coupons;
        public List<PayPointsBean> payPoints;
        /**
         * Starts as an empty ArrayList when built with new, so add() works without a null check
         * unless the field is later replaced.
         */
        public List<SearchBean> cards = new ArrayList<>();
        public List<ValidGroups> validGroups;
        /**
         * invalidList and the earlier invalids both hold ShopCarBean lists under different names,
         * as do validList and data further down; which one carries values depends on who filled
         * the object.
         */
        public List<ShopCarBean> invalidList;
        public SearchBean coordinate;
        public String shopLocation;
        public String receiveMobile;
        public String receiveUserName;
        public String paySource;
        public String shopName;
        public String shopLogo;
        public String goodImg;
        public String countdown;
        public String merchantName;
        public String payType;
        public String payTypeText;
        public String cardNum;
        public String cardType;
        public String msg;
        //自提门店信息
        public List<SearchBean> buyShops;
        //充值卡标识
        public String refillcardType;
        //当前页下标
        public int position = 0;
        /**
         * Starts non-null, so fromType.equals(...) does not throw before the field is set.
         */
        public String fromType = "";
        public boolean showButtonSubmit;
       //已选择充值卡
        public boolean isChooseRefillCard;
        //已选择的充值卡
        public List<SearchBean> chooseReFillCards = new ArrayList<>();
        /**
         * Starts non-null for the same reason as fromType.
         */
        public String waitPayCode = "";
        public boolean receiveCoupon;
        public String logId;
        public String logo;
        public String version;
        public String lastVersion;
        public boolean setPassword;
        public boolean newRegiste;
        public boolean bindInviteUser;
        public boolean setPayPassword;
        public boolean bandCard;
        public boolean isDefault;
        public String balance;
        public String usableBalance;
        public String usablePoint;
        public String id;
        //内容
        public String content;
        public String collectNum;
        public String fullAddress;
        public String pageCount;
        public String receiveNum;
        public String userPoint;
        public String refundReason;
        public String closeTime;
        public String payload;
        public String consultType;
        public String reason;
        public String lastUseDate;
        public String lastUseResult;
        public String beginDate;
        public String refuse;
        public String usedDays;
        public String snr;
        public String cashPrice;
        public String usableAmount;
        public String projectId;

        public String payTime;
        public String signature;
        public String sucessTime;
        public String validPeriod;

        public String state;
        public String discountAmount;
        public String goodName;
        public String goodType;
        public String projectImg;
        public String tax;
        public String fee;
        public String freight;
        public String skuId;
        //优惠券id
        public String couponId;
        public String couponLogId;

        public String courierName;
        public String courierImg;
        public String courierCode;
        //状态详情
        public String stateDes;
        public List<SortBean> sortBeans;
        public String durationState;
        public String deviceId;
        public String profitUnit;
        public String profit;
        public String deviceType;
        public String expireDate;
        public String balance1;
        public String createTime;
        public boolean isShowSpread;
        public boolean isShowGroupEntry;
        public boolean isBankDis;
        public boolean isDistributor;
        public String receiveTime;
        public String idcard;
        public String goodId;
        public String usablePointUnit;
        public boolean isPick;
        public String displayPlace;
        public String detailId;
        public boolean bindMobile;
        /**
         * A single int starting at 0, separate from the per-kind counters in the UnRead object
         * held by unRead.
         */
        public int unReadNum;
        //退款次数
        public String refundCount;
        public List<GoodsDetilesBean> goods;
        public List<SortBean> info;
        /**
         * Starts as an empty ArrayList like cards, so it can be appended to right after
         * construction.
         */
        public List<SearchBean> shops = new ArrayList<>();
        public String refundState;
        public boolean isShowDestroy;
        public String cancelReasonText;

        public boolean hasAddress;

        /**
         * A field named data inside DataBean holding ShopCarBean entries; unrelated to
         * BaseEntity.data, which holds this DataBean.
         */
        public List<ShopCarBean> data;
        public List<ShopCarBean> validList;
        public String mallPayOrder;
        public String doctorId;

        public String pvAmount;

        //优惠券数量
        public String couponNum;
        /**
         * Nested Courier object, kept apart from the flat courierName, courierImg and courierCode
         * fields above.
         */
        public Courier courier;

        public boolean existRefunding;
        public String suitType;
        public List<GoodsDetilesBean> children;
        /**
         * childNum is its own String and is not derived from children.size(), so the two can
         * disagree.
         */
        public String childNum;
        public String subAmount;
        public String tips;
        public String qrCodeUrl;
        public String normal;
        public String agreementId;

        public String url;
        public String nextLevel;
        public String couponUpLimit;
        public String teamNum;
        public String agentName;
        public String snrs;
        public String realName;
        public String qqName;
        public String openCode;
        public boolean isShowTeam;
        public String teamUsableExperience;
        public boolean isShowCard;

        public String experience;
        /**
         * int row kind returned by getItemType; distinct from the String itemType declared further
         * down, which getItemType never reads.
         */
        public int itemType1;


        /**
         * Returns itemType1 as is, with no check that it is one of type1, type2 or type3, so any
         * int stored there reaches the adapter unchanged. Example: a row left at default returns
         * 0, the value of type1.
         */
        @Override
        public int getItemType() {
            return itemType1;
        }


        /**
         * Nested per-kind unread counters; null until assigned, so read unRead.p2pNum only after a
         * null check.
         */
        public UnRead unRead;
        public String birthday;


        public String score;
        public String couponCode;
        public String snrStr;
        public String discountPrice;


        public String qrCodeMiniImg;
        public String shopUnPayNum;
        public String shopUnUseNum;
        public String shopUnEvaluateNum;
        public String serviceMobile;

        public String area;
        public String postCode;
        public String qrCode;
        public String finishTime;
        public String bankcard;
        public String icon;
        public String spuId;
        public String buyNum;
        public String balanceAmount;
        public String completeTime;
        public String stateText;
        public String deviceTypeDesc;
        public String accid;
        public String token;
        public String shopNum;
        public String location;
        public String pointRate;
        public String selfShopId;
        public String selfShopName;
        public String saleShopId;

        public String teamExperience;

        public boolean addCart;
        public boolean allowBuyNewGood;
        public String avatar;
        public String bgImg;
        public boolean bindTempRel;
        public String branch;
        public List<BtnGroups> btnGroups;
        public String businessLicense;
        public boolean buyedMallGood;
        public String cardId;
        public String cashCouponNum;
        public String categorySubType;
        public String cityId;
        public String cityName;
        public String codeId;
        public String companyName;
        public String countryId;
        public String couponUseMsg;
        public String describe;
        public List<String> detailImgs;
        /**
         * goods, details and children are three separate GoodsDetilesBean lists; none is built
         * from another.
         */
        public List<GoodsDetilesBean> details;
        public String eData;
        public String email;
        public String externalAmount;
        public boolean forceUpdate;
        public GoodInfosBean goodInfos;
        public String groupId;
        public String groupNum;
        public String idCard;
        public String idCardImgs;
        public String idCardNegImgStr;
        public String idCardNo;
        public String idCardPosImgStr;
        /**
         * infos, info and sortBeans are three independent SortBean lists.
         */
        public List<SortBean> infos;
        public String introduce;
        public String inviteCode;
        public String inviteUserId;
        public boolean isRealName;
        public boolean isRefund;
        public boolean isUseBalance;
        public String itemType;
        public String jumpParams;
        public String juniorNum;
        public String mallUnAfterSaleNum;
        public String mallUnEvaluateNum;
        public String mallUnPayNum;
        public String mallUnReceiveNum;
        public String mallUnSendNum;
        public String marketAmount;
        public String medicalHistory;
        public String member;
        public String memberImg;
        public String memberLevel;
        public String memberText;
        public String minAmount;
        public String minExperience;
        public String minUsePoint;
        public boolean needAddress;
        public boolean needInvoice;
        public String noInvoiceUsableBalance;
        public String noncestr;
        public String o2oType;
        /**
         * Paging values are Strings here, whereas DoctorBean.DataBean keeps its paging fields as
         * ints.
         */
        public String pageIndex;
        public String pageSize;
        public String partnerid;
        public String password;
        public String patientId;
        public String payBox;
        public String pointPrice;
        public String pointUnit;
        public String precreateQrCodeUrl;
        public String prepayid;
        /**
         * A single GoodsDetilesBean, unlike the list-valued goods and details.
         */
        public GoodsDetilesBean projectContent;
        public String projectName;
        public String projectType;
        public String promotionCode;
        public String provinceId;
        public String purchaseId;
        public String pv;
        public String pvDistance;
        public List<QuestionsBean> questions;
        public String reasonText;
        public String receiveAddress;
        public String receiveAddressId;
        public String refundPayState;
        public String refundStateText;
        public String refundTime;
        public String registerTime;
        public String remark;
        public String replay;
        public String replayTime;
        public String reportImgs;
        public String scheduleTime;
        public String scoreExplain;
        public String sendTime;
        public String sex;
        public String shareCode;
        public String shareContent;
        public String shareImg;
        public String shareTitle;
        public String shareUrl;
        public String shopId;
        public String showBeginDate;
        public String showEndDate;
        public boolean showPromotionCode;
        public boolean showSendMethod;
        public boolean showSendMethodOfExpress;
        public boolean showSendMethodOfSelf;
        public String skuName;
        public String subType;
        public String subtotalAmount;
        public String threePayType;
        public String tradeAmount;
        public String tradeNo;
        public String usableBalance1;
        public String usableBalanceUnit;
        public String usableExperience;
        public boolean useBalance;

        /**
         * Needed because declaring the boolean constructor below removes Java's implicit no-arg
         * one; new DataBean() leaves every field at its declared default.
         */
        public DataBean() {
        }

        /**
         * Sets only hasAddress; every other field keeps its default, including the empty cards,
         * shops and chooseReFillCards lists and the non-null fromType and waitPayCode.
         */
        public DataBean(boolean hasAddress) {
            this.hasAddress = hasAddress;
        }
    }

    /**
     * code and desc pair with an isSelected flag that starts false; DataBean.ext holds a list of
     * these, and nothing here limits how many are selected at once.
     */
    public static class ExtBean {
        public String code;
        public String desc;
        public boolean isSelected;

    }

    /**
     * Groups BtnBean entries under groupType, groupName and groupImg; DataBean.btnGroups holds a
     * list of these groups.
     */
    public static class BtnGroups implements Serializable {
        public List<BtnBean> btns;
                public String groupType;

                public String groupName;
        public String groupImg;


            /**
             * Same fields as ConsultRoomDetailBean.RoomBtn plus img, but a separate type, so
             * values have to be copied field by field between the two.
             */
            public static class BtnBean implements Serializable {
                    public boolean click;
                    public String tips;
                    public String btn;
                    public String btnText;
                    public String color;
                public String img;
            }
    }
}
