/*
 * Turns app state and server keys into Chinese display labels. getEventEntrance names the screen
 * the user came from. It matches the previous activity's package-relative class name against a
 * fixed list. For the main activity it also looks at the tab position saved under
 * FRAGMENT_POSITION. changeBusType and changeJumpType translate English type keys into labels and
 * pass unknown keys through unchanged. All three methods are static and share no state.
 */
package com.obronex.ysproject.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;

public class PathUtils {

    /**
     * Works out a label for the screen before the current one. Every branch, including both
     * fallbacks, assigns a label, so the result is never the initial empty string. Any activity or
     * tab not listed yields "其他".
     */
    public static String getEventEntrance(Context context) {
        String path = "";

        // This runs before any getPreActivity() lookup. The chain below fetches the previous
        // activity again in every condition instead of caching it once.
        ActivityManagerUtils.getInstance().lookAllActivity();
        // 上一个页面是首页
        if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.MainActivity")) {
            // The saved tab index is read again for each comparison. Positions 0 to 4 map to the
            // five home tabs. For example, a stored 2 fails the 0 and 1 tests and yields "商城首页",
            // while 5 or a negative value falls through to "其他".
            if (UserExitSaveUtils.getInstance(context).getIntVaule("FRAGMENT_POSITION") == 0) {
                path = "睡眠首页";
            } else if (UserExitSaveUtils.getInstance(context).getIntVaule("FRAGMENT_POSITION") == 1) {
                path = "门店首页";
            } else if (UserExitSaveUtils.getInstance(context).getIntVaule("FRAGMENT_POSITION") == 2) {
                path = "商城首页";
            } else if (UserExitSaveUtils.getInstance(context).getIntVaule("FRAGMENT_POSITION") == 3) {
                path = "购物车首页";
            } else if (UserExitSaveUtils.getInstance(context).getIntVaule("FRAGMENT_POSITION") == 4) {
                path = "我的首页";
            } else {
                path = "其他";
            }

        }
        // 购物车界面
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.order.ShopCarActivity")) {
            path = "购物车界面";
        }
        // 医生详情
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.hospital.DoctorDetailActivity")) {
            path = "医生详情";
        }
        // 我的设备
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.mechine.MyEquimentListActivity")) {
            path = "我的设备";
        }
        // 确认订单
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.order.ConfirmOrderActivity")) {
            path = "确认订单";
        }
        // h5
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.WebViewActivity")
        ||ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.user.AllAgreementActivity")) {
            path = "H5";
        }
        // 商品分类列表
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.sort.looper.NewLooperListActivity")) {
            path = "商品分类列表";
        }
        // 商品详情
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.sort.ProductDetileActivity")) {
            path = "商品详情";
        }
        // 搜索界面
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.order.SearchActivity")) {
            path = "搜索界面";
        }
        // 搜索列表
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.order.search.ProductSearchActivity")) {
            path = "搜索列表";
        }
        // 订单详情
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.order.OrderDetileActivity")) {
            path = "订单详情";
        }
        // 优惠券可使用商品列表
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.user.CouponProductActivity")) {
            path = "优惠券可使用商品列表";
        }
        // 商品收藏列表
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.user.collect.CollectListActivity")) {
            path = "商品收藏列表";
        }
        // 聊天界面
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.tim.C2CRoomActivity")) {
            path = "聊天界面";
        }
        // 门店详情
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.store.store.StoreDetileActivity")) {
            path = "门店详情";
        }
        // 项目详情
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.store.project.StoreProductDetileActivity")) {
            path = "项目详情";
        }
        // 退款详情
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.order.DetileReFundActivity")) {
            path = "退款详情";
        }
        // 帮助客服
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.kefu.ServiceIssuesActivity")) {
            path = "帮助客服";
        }
        // 消息列表
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.kefu.MessageListActivity")) {
            path = "消息列表";
        }
        // 我的订单
        else if (ActivityManagerUtils.getInstance().getPreActivity().getLocalClassName().equals("ui.order.AllOrderActivity")) {
            path = "我的订单";
        }else{
            path = "其他";
        }


        return path;
    }

    /**
     * Maps a business type key to its label by exact, case-sensitive match, so "HomePageBlock1"
     * matches but "homePageBlock1" does not. Keys without a case come back unchanged. Unlike
     * changeJumpType, this has no empty check, and switching on a null String throws
     * NullPointerException, so callers must pass a non-null key.
     */
    public static String changeBusType(String type) {
        switch (type) {
            case "activity":
                type = "红包活动";
                break;
            case "rotationAdvertisement":
                type = "商城轮播图";
                break;
            case "shopsAdvertisement":
                type = "门店列表轮播图";
                break;
            case "shoppingAdvertisement":
                type = "商城广告";
                break;
            case "storesAdvertisement":
                type = "门店内项目轮播图";
                break;
            case "launchPage":
                type = "启动页";
                break;
            case "sleepHomePage":
                type = "睡眠首页轮播图";
                break;
            case "sleepHomeNewZone":
                type = "新人专区";
                break;
            case "newAdvertisement":
                type = "新人礼包";
                break;
            case "newZonePage":
                type = "新人专区广告页";
                break;
            case "joinInPage":
                type = "公社加盟宣传页";
                break;
            case "luckDrawEnter":
                type = "抽奖入口";
                break;
            case "officialAccountPage":
                type = "关注公众号页面";
                break;
            case "activityType":
                type = "平台活动类型";
                break;
            case "sleepHomeEnter":
                type = "睡眠首页入口";
                break;
            case "sleepHomeDevice":
                type = "我的设备";
                break;
            case "HomePageBlock1":
                type = "首页板块1";
                break;
            case "HomePageBlock2":
                type = "首页板块2";
                break;
            case "HomePageBlock3":
                type = "首页板块3";
                break;
            case "homePageEnter":
                type = "首页入口";
                break;
            case "homePagePopup":
                type = "首页弹窗";
                break;
        }
        return type;
    }

    /**
     * Maps a jump type key to its label. Null and empty input both return an empty string, which
     * also keeps null out of the switch. Unmatched keys, for example "video", come back as they
     * were.
     */
    public static String changeJumpType(String type) {
        if (TextUtils.isEmpty(type)) {
            type = "";
            return type;
        }
        switch (type) {
            case "customPage":
                type = "自定义页面";
                break;
            case "apparatus":
                type = "器械";
                break;
            case "assess":
                type = "测评";
                break;
            case "project":
                type = "项目";
                break;
            case "url":
                type = "链接";
                break;
            case "good":
                type = "商品";
                break;
            case "shop":
                type = "门店";
                break;
        }
        return type;
    }
}
