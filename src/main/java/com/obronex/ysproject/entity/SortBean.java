/*
 * Serves as a general list-item model reused for tabs, section headers, payment choices,
 * order-status shortcuts, pickers and reaction icons. Most uses fill only title or detile, isCheck
 * and icons. The static factories build fresh lists, pre-checking the first entry where a single
 * default choice is expected, and getItemType feeds a multi-type adapter. Most other fields are
 * never touched inside this class.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obronex.ysproject.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortBean implements MultiItemEntity, Serializable {
    public String title;
    public String detile;

    public boolean isCheck;
    public boolean isSonCheck;

    public String name;
    public String code;
    public Integer icons;
    public String money;
    public List<String> data;

    public String payAmount;
    public String pvAmount;

    public String mallPayOrder;
    public String mallUnPayNum;
    public String mallUnSendNum;
    public String orderNums;

    public String color,value,valueColor;

    public boolean isCopy;

    public boolean isBankDis;

    public String skuName,skuId;
    public String checkSkuImage,checkSkuPrice,skuDialogNum;

    public String longitude,latitude;

    public SortBean(String title, String detile) {
        this.title = title;
        this.detile = detile;
    }
    public SortBean(String title) {
        this.title = title;
    }
    public SortBean(){

    }

    /**
     * This is the only constructor that sets itemType; every other constructor leaves it at 0,
     * which matches none of type1 to type4.
     */
    public SortBean(String title, int itemType) {
        this.title = title;
        this.itemType=itemType;
    }

    /**
     * The label argument is stored in title, not detile, and detile stays null.
     * getCancelOrderReason and the mode, time and week pickers use this form, so their text must
     * be read from title.
     */
    public SortBean(boolean isCheck, String detile) {
        this.title = detile;
        this.isCheck = isCheck;

    }

    public SortBean(String title, String detile, boolean isCheck, boolean isSonCheck) {
        this.title = title;
        this.detile = detile;
        this.isCheck = isCheck;
        this.isSonCheck = isSonCheck;
    }

    public SortBean(String title, String detile, boolean isCheck) {
        this.title = title;
        this.detile = detile;
        this.isCheck = isCheck;
    }

    /**
     * Here the text goes into detile and title stays null, the reverse of the two-argument boolean
     * constructor. getOrdersType, getStoreType, getCouponDatas and getExpressionData use this
     * form.
     */
    public SortBean(boolean isCheck, String detile, Integer icons) {
        this.isCheck = isCheck;
        this.detile = detile;
        this.icons = icons;
    }

    public SortBean(boolean isCheck, String detile, Integer icons, String money) {
        this.isCheck = isCheck;
        this.detile = detile;
        this.icons = icons;
        this.money = money;
    }

    /**
     * Keeping code lets a selected row be mapped back to the payment code it was built from in
     * getPayDatas(List).
     */
    public SortBean(boolean isCheck, String code, String detile, Integer icons, String money) {
        this.isCheck = isCheck;
        this.code = code;
        this.detile = detile;
        this.icons = icons;
        this.money = money;
    }


    //套餐
    public static List<SortBean> getRefindDatas() {
        // Builds the tab headers for a package page with the text in title and detile set to an
        // empty string. Only the first tab starts checked, so a single-selection bar has a
        // default.
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean("套餐列表", "", true));
        data.add(new SortBean("商品选购", "", false));
        data.add(new SortBean("会员评价", "", false));
        return data;
    }

    /**
     * Returns a new empty list on each call; callers add to it themselves.
     */
    public static List<SortBean> getProductImagesDatas() {
        return new ArrayList<>();
    }

    //项目标题
    public static List<SortBean> getProjectTitleData() {
        // Builds the project-detail tabs; like getRefindDatas, it checks only the first entry.
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean("项目详情", "", true));
        data.add(new SortBean("会员评价", "", false));
        data.add(new SortBean("购买须知", "", false));
        return data;
    }
    //项目子标题
    public static List<SortBean> getProjectSubTitleData() {
        // Builds the same three-tab pattern as getProjectTitleData, differing only in the first
        // label.
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean("商品详情", "", true));
        data.add(new SortBean("会员评价", "", false));
        data.add(new SortBean("购买须知", "", false));
        return data;
    }

    /**
     * Builds section headers typed 1, 2 and 3, matching type1 to type3, so the adapter picks a
     * layout per section.
     */
    public static List<SortBean> getMainGentDate() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean("日常工具",1));
        data.add(new SortBean("订单管理", 2));
        data.add(new SortBean("账户信息", 3));
        return data;
    }

    /**
     * Returns only the first section from getMainGentDate, typed 1.
     */
    public static List<SortBean> getGentDate() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean("日常工具",1));
        return data;
    }

    //支付方式
    public static List<SortBean> getPayDatas() {
        // Builds a fixed two-option payment list with WeChat pre-checked. The text is in detile
        // and money is an empty string.
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean(true, "微信支付", R.mipmap.ic_wechat_pay, ""));
        data.add(new SortBean(false, "支付宝支付", R.mipmap.ic_ali_pay, ""));
        return data;
    }



    /**
     * Turns payment methods into checkable rows, keeping their order and checking only index 0.
     * For example, codes [weixin, alipay, card] give the wechat, ali and balance icons, with
     * weixin checked. An empty input gives an empty list. A null list or a null code throws
     * NullPointerException, from size() or from the switch on a null String.
     */
    public static List<SortBean> getPayDatas(List<BaseListEntity.DataBean> data) {
        List<SortBean> data1 = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            boolean isChecked = i == 0;
            int stateIconRes = getIconResIdByCode(data.get(i).code);
            data1.add(new SortBean(isChecked,data.get(i).code, data.get(i).name, stateIconRes, ""));
        }
        return data1;
    }

    /**
     * Matches exact lowercase codes only; any other string, including an empty one, falls back to
     * the balance icon.
     */
    private static int getIconResIdByCode(String paycode) {
        switch (paycode){
            case "alipay":
                return R.mipmap.ic_ali_pay;
            case "weixin":
                return R.mipmap.ic_wechat_pay;
                default:
                    return R.mipmap.ic_balance_pay;
        }
    }

    /**
     * Builds nine unchecked rows labelled "1" to "9", cycling through the ali, wechat and balance
     * icons in groups of three.
     */
    public static List<SortBean> getCouponDatas() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean(false, "1", R.mipmap.ic_ali_pay));
        data.add(new SortBean(false, "2", R.mipmap.ic_wechat_pay));
        data.add(new SortBean(false, "3", R.mipmap.ic_balance_pay));

        data.add(new SortBean(false, "4", R.mipmap.ic_ali_pay));
        data.add(new SortBean(false, "5", R.mipmap.ic_wechat_pay));
        data.add(new SortBean(false, "6", R.mipmap.ic_balance_pay));

        data.add(new SortBean(false, "7", R.mipmap.ic_ali_pay));
        data.add(new SortBean(false, "8", R.mipmap.ic_wechat_pay));
        data.add(new SortBean(false, "9", R.mipmap.ic_balance_pay));
        return data;
    }

    /**
     * Builds five order-status shortcuts, none checked, with the text in detile. getStoreType
     * returns the same set without the receive-goods and after-sale entries.
     */
    public static List<SortBean> getOrdersType() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean(false, "待付款", R.mipmap.ic_unpay));
        data.add(new SortBean(false, "待使用", R.mipmap.ic_mine_store_unuse_icon));
        data.add(new SortBean(false, "待收货", R.mipmap.ic_unget));
        data.add(new SortBean(false, "待评价", R.mipmap.ic_undiscuss));
        data.add(new SortBean(false, "退款/售后", R.mipmap.ic_aftersale));
        return data;
    }

    public static List<SortBean> getStoreType() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean(false, "待付款", R.mipmap.ic_unpay));
        data.add(new SortBean(false, "待使用",R.mipmap.ic_mine_store_unuse_icon));
        data.add(new SortBean(false, "待评价", R.mipmap.ic_undiscuss));
        return data;
    }

    /**
     * The text lands in title through the boolean-string constructor, and only the first row
     * starts checked.
     */
    public static List<SortBean> getCancelOrderReason() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean(true, "A型"));
        data.add(new SortBean(false, "B型"));
        data.add(new SortBean(false, "O型"));
        data.add(new SortBean(false, "AB型"));
        data.add(new SortBean(false, "HR型"));
        return data;
    }

    /**
     * Builds the execution modes for a picker; the first, immediate execution, is checked by
     * default.
     */
    public static List<SortBean> getModels() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean(true, "立即执行"));
        data.add(new SortBean(false, "预约执行"));
        data.add(new SortBean(false, "重复执行"));
        return data;
    }

    /**
     * The first row is a "please choose" placeholder that starts checked, so no real option is
     * selected until the user picks one.
     */
    public static List<SortBean> getModelTime() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean(true, "请选择"));
        data.add(new SortBean(false, "按周"));
        data.add(new SortBean(false, "按天"));
        return data;
    }

    /**
     * Follows the same placeholder-first pattern as getModelTime, then lists Monday to Sunday.
     */
    public static List<SortBean> getModelWeek() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean(true, "请选择"));
        data.add(new SortBean(false, "周一"));
        data.add(new SortBean(false, "周二"));
        data.add(new SortBean(false, "周三"));
        data.add(new SortBean(false, "周四"));
        data.add(new SortBean(false, "周五"));
        data.add(new SortBean(false, "周六"));
        data.add(new SortBean(false, "周日"));
        return data;
    }

    /**
     * Builds five reaction icons with their labels in detile, none checked.
     */
    public static List<SortBean> getExpressionData() {
        List<SortBean> data = new ArrayList<>();
        data.add(new SortBean(false, "鼓掌", R.mipmap.ic_expression_applaud));
        data.add(new SortBean(false, "点赞", R.mipmap.ic_expression_praise));
        data.add(new SortBean(false, "献花", R.mipmap.ic_expression_flower));
        data.add(new SortBean(false, "大爱", R.mipmap.ic_expression_big_love));
        data.add(new SortBean(false, "举手", R.mipmap.ic_expression_raise_hand));
        return data;
    }

    /**
     * itemType starts at 0, which is outside type1 to type4 below, unless the (String, int)
     * constructor or an assignment sets it.
     */
    public int itemType;

    @Override
    public int getItemType() {
        return this.itemType;
    }

    /**
     * These values start at 1, unlike ShopCarBean and StoreDetileBean, whose type1 is 0.
     */
    public static final int type1 = 1;
    public static final int type2 = 2;
    public static final int type3 = 3;
    public static final int type4 = 4;


}
