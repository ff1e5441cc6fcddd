/*
 * Parses a scanned QR code string and opens the screen it points to. resolution() checks the host,
 * cuts off any "#/" route and reads the query pairs into instance fields. It then branches on
 * busType: many types start an activity at once, and others call helpers that make a network
 * request first. Any type not matched there, other than "code", goes to getLoginState. That method
 * either dispatches the types that need a login or keeps the scan in the static mStaticResult so a
 * later resolution() with an empty result can replay it. The helpers only read fields filled by
 * parsing, so resolution() has to run before them. The network paths cast the context to
 * RxAppCompatActivity.
 */
package com.obronex.ysproject.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CouponDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.entity.ReFillCardBean;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.live.LiveAudienceActivity;
import com.obronex.ysproject.ui.live.LiveDetailsActivity;
import com.obronex.ysproject.ui.live.MeetingDetailActivity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.mechine.MyEquimentListActivity;
import com.obronex.ysproject.ui.mechine.SleepMusicActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.order.ReceiveProjectActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.electronic.OrderCancelResultActivity;
import com.obronex.ysproject.ui.user.webview.MyWebView;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.MessageEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance holds the parsed values of one scan. Fields are not reset between parses: a later
 * parse only overwrites the keys it contains. The exceptions are goodId, cleared after a
 * goodShare, and busType, cleared before a "code" reparse.
 */
public class QrResolution {
    //二维码解析

    private String mResult;
    /**
     * Like most fields below, this holds a raw, undecoded query value under the same parameter
     * name. It stays null when the key is missing or has no value.
     */
    private String busData;
    private String busType;
    private String channelId;
    private String linkUrl;
    private String busId;
    private String goodId;
    private String shareUserId;
    private String inviteCode;
    private String waitPayCode;
    private String orderId;
    /**
     * Filled from the "codeId" query parameter, not a key of the same name.
     */
    private String shopOrderCodeUsed;
    private String type;
    private String path;
    /**
     * Whole query string after the first "?", kept verbatim so the H5 branches can pass every
     * scanned parameter on to the web page.
     */
    private String mParams;
    private String mShopId;
    private String mProjectId;
    private String mMusicId;
    private String skuId;
    private String goodType;
    /**
     * Filled from "bugNum" and sent as "buyNum" in grantWelfare, where it defaults to "1".
     */
    private String bugNum;
    private String liveId;
    /**
     * Sent with liveId to the live lookup; the value "doctor" also picks LiveDetailsActivity for a
     * live that is not playing.
     */
    private String os;
    /**
     * Static, so it outlives the instance. It holds a scan that was put off because the user was
     * not logged in. resolution() reads it whenever its own result is empty, and getLoginState
     * clears it once a login is confirmed.
     */
    public static String mStaticResult = "";
    /**
     * Shared by all branches and callbacks, so each assignment replaces the previous target.
     */
    protected Intent intent;
    /**
     * Set only by the Activity constructor; the musicShare branch starts its screen through it
     * with startActivityForResult.
     */
    private Activity mActivity;
    /**
     * Used for every intent and preference read. Each network call casts it to
     * RxAppCompatActivity, so those paths need an instance of that class.
     */
    private Context mContext;
    private String userId;
    private String code;
    private String codeTime;

    /**
     * Leaves mActivity null; only mContext and the raw result are stored.
     */
    public QrResolution(Context context, String result) {
        this.mContext = context;
        this.mResult = result;
    }

    /**
     * Stores the same object as both context and activity, so every branch, including musicShare,
     * has what it needs.
     */
    public QrResolution(Activity context, String result) {
        this.mContext = context;
        this.mActivity = context;
        this.mResult = result;
    }

    /**
     * Single entry point: parses mResult into fields and starts at most one navigation, directly
     * or through a network helper. It does nothing when both this result and the stored pending
     * scan are empty.
     */
    public void resolution() {
        // An empty result replays the scan saved before a login redirect, for example new
        // QrResolution(activity, "").resolution() after logging in.
        if (TextUtils.isEmpty(mResult)) {
            mResult = mStaticResult;
        }
        Log.e("mResult", mResult);
        if (!TextUtils.isEmpty(mResult)) {
            // The host check runs on the whole string before the fragment is cut. A host that does
            // not match ends parsing with a toast and leaves every field untouched.
            if(!isAppHost(mResult)){
                Toaster.show("二维码识别有误，请重新扫码！");
                return;
            }
            if (mResult.contains("#/")) {
                int index = this.mResult.indexOf("#/");
                mResult = mResult.substring(0, index);

            }
            if (mResult.contains("?")) {
                String str = mResult.substring(0, mResult.indexOf("?"));
                mParams = mResult.substring(str.length() + 1);
                String[] paramsarr = mParams.split("&");
                for (int i = 0; i < paramsarr.length; i++) {
                    // Skips pairs with no "=" or an empty value, because "a=" splits to just
                    // ["a"]. A value that itself contains "=" keeps only the text before it, so
                    // "x=y=z" yields "y". When a key repeats, the later occurrence wins.
                    if (paramsarr[i].split("=").length < 2) continue;
                    String paramN = paramsarr[i].split("=")[0];
                    // goodId is also stored under INVITE_GOODID, which the goodShare branch clears
                    // again after opening the product.
                    if (paramN.equals("goodId")) {
                        goodId = paramsarr[i].split("=")[1];
                        UserUtils.getInstance(mContext).saveValue("INVITE_GOODID", goodId);
                    } else if (paramN.equals("channelId")) {
                        channelId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("linkUrl")) {
                        linkUrl = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("busType")) {
                        busType = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("busData")) {
                        busData = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("busId")) {
                        busId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("shareUserId")) {
                        shareUserId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("shopId")) {
                        mShopId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("projectId")) {
                        mProjectId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("inviteCode")) {
                        // The invite code is stored with a log string holding the current
                        // millisecond time. If a non-empty LOGIN_TOKEN is stored, updateRel
                        // reports both right away. Any exception here is swallowed, so parsing
                        // continues with the next pair.
                        try {
                            inviteCode = paramsarr[i].split("=")[1];
                            UserUtils.getInstance(mContext).saveValue("USER_INVITECODE", inviteCode);
                            UserUtils.getInstance(mContext).saveValue("USER_INVITECODE_LOG", "shareTime=" + System.currentTimeMillis() + ";inviteCode=" + inviteCode);
                            Log.d("aa", "--------邀请人inviteCode--->>>" + inviteCode);
                            if(!UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN").isEmpty()){
                                updateRel();
                            }
                        } catch (Exception e) {
                            e.getMessage();

                        }
                    } else if (paramN.equals("waitPayCode")) {
                        waitPayCode = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("orderId")) {
                        orderId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("userId")) {
                        userId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("codeTime")) {
                        codeTime = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("codeId")) {
                        shopOrderCodeUsed = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("musicId")) {
                        mMusicId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("type")) {
                        type = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("skuId")) {
                        skuId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("bugNum")) {
                        bugNum = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("goodType")) {
                        goodType = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("liveId")) {
                        liveId = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("os")) {
                        os = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("code")) {
                        code = paramsarr[i].split("=")[1];
                    } else if (paramN.equals("path")) {
                        path = paramsarr[i].split("=")[1];
                    }
                }
            }
            // Every comparison puts the constant first, so a missing busType matches none of them
            // and falls to the final else. Without a projectId this branch opens the shop; with
            // one it opens the project under that shop with channelId.
            if ("offlineShopShare".equals(busType)) {                    //到店服务
                if (TextUtils.isEmpty(mProjectId)) {
                    intent = new Intent(mContext, StoreDetileActivity.class);
                    intent.putExtra("shopId", mShopId);
                } else {
                    intent = new Intent(mContext, StoreProductDetileActivity.class);
                    intent.putExtra("shopId", mShopId);
                    intent.putExtra("projectId", mProjectId);
                    intent.putExtra("channelId", channelId);

                }
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity,
                // as with the Context constructor.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if ("shopShare".equals(busType)) {                    //门店服务
                if (TextUtils.isEmpty(mProjectId)) {
                    intent = new Intent(mContext, StoreDetileActivity.class);
                    intent.putExtra("shopId", mShopId);
                } else {
                    intent = new Intent(mContext, StoreProductDetileActivity.class);
                    intent.putExtra("shopId", mShopId);
                    intent.putExtra("projectId", mProjectId);
                    intent.putExtra("channelId", channelId);
                }
                // Same targets and extras as offlineShopShare, started without
                // FLAG_ACTIVITY_NEW_TASK.
                mContext.startActivity(intent);
            } else if ("musicShare".equals(busType)) {                    //音乐页面
                // Request code 1014 routes the result back to the calling activity's
                // onActivityResult.
                intent = new Intent(mActivity, SleepMusicActivity.class);
                intent.putExtra("musicId", mMusicId);
                mActivity.startActivityForResult(intent, 1014);
            } else if ("projectShare".equals(busType)) {                    //项目页面
                intent = new Intent(mContext, StoreProductDetileActivity.class);
                intent.putExtra("shopId", mShopId);
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("channelId", channelId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if ("goodShare".equals(busType) || "meetingGood".equals(busType)) {                    //商品页面
                intent = new Intent(mContext, ProductDetileActivity.class);
                if (!TextUtils.isEmpty(mShopId)) {
                    intent.putExtra("shopId", mShopId);
                }
                intent.putExtra("foodsId", goodId);
                intent.putExtra("channelId", channelId);
                intent.putExtra("busType", busType);
                intent.putExtra("busData", busData);
                intent.putExtra("goodType", goodType);
                intent.putExtra("skuId", skuId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // Clearing the field and the stored INVITE_GOODID keeps a later parse or order
                // from reusing this product id.
                goodId = "";
                UserUtils.getInstance(mContext).saveValue("INVITE_GOODID", "");
            } else if ("waitPayCode".equals(busType)) {                    //待付款
                // No network call; waitPay forwards the parsed waitPayCode to the order
                // confirmation screen.
                waitPay();
            } else if ("activity".equals(busType)) {                    //活动页面
                intent = new Intent(mContext, WebViewActivity.class);
                // The H5 URL carries the full scanned query, the stored token, the current
                // millisecond timestamp and a hash route built from busType and type. For example,
                // type=sign gives "#/activity/sign".
                intent.putExtra("web_url", "https://www.appdomain.example//appH5?" + mParams + "&token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN")+"&timestamp="+System.currentTimeMillis() +"&mxt_from=android#/" + busType + "/" + type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if ("newZoneShare".equals(busType)) {                    //新手专区
                intent = new Intent(mContext, WebViewActivity.class);
                // Ignores the scanned query and builds a fixed route with only the token and
                // timestamp.
                intent.putExtra("web_url", "https://www.appdomain.example//appH5?" + "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN")+"&timestamp="+System.currentTimeMillis() + "&mxt_from=android&#/newZone/newlyRegister");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if ("newsInfo".equals(busType)) {
                intent = new Intent(mContext, AllAgreementActivity.class);
                // busId is the article id placed in the hash route; isFinish is passed as false.
                intent.putExtra("web_url", "https://www.appdomain.example//h5/#/" + "article/" + busId);
                intent.putExtra("isFinish", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if ("shopListShare".equals(busType)) {                    //门店列表
                // getLocalClassName is relative to the application package, so "ui.MainActivity"
                // means MainActivity is on top. In that case an event switches its tab instead of
                // stacking a new copy. Otherwise fragment position 2 is saved for the new
                // MainActivity to read.
                String name = ActivityManagerUtils.getInstance().getTopActivity().getLocalClassName();
                if (name.equals("ui.MainActivity")) {
                    EventBusUtils.post(new MessageEvent("valueUser", "shopMain"));
                } else {
                    UserExitSaveUtils.getInstance(mContext.getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 2);
                    intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("couponPoision", "shop");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } else if ("live".equals(busType)) {                    //直播跳转
                // liveJump fetches the live's state before choosing a screen, so nothing opens
                // until the reply arrives.
                liveJump();
            } else if ("meeting".equals(busType)) {                    //会议跳转
                // meetingJump opens the meeting detail with busId as the group id and makes no
                // request.
                meetingJump();
            } else if ("sleepEndorse".equals(busType)) {
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("web_url", "https://www.appdomain.example//appH5?" + mParams + "&token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") +"&timestamp="+System.currentTimeMillis()+ "&mxt_from=android#/sleepEndorse/soundSleepPlacard");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else if ("appH5".equals(busType)) {                  //h5
                // Clears the shared web view history and finishes any open WebViewActivity, so the
                // new page starts with no back stack of earlier H5 pages.
                MyWebView.urlHistoryList.clear();
                ActivityManagerUtils.getInstance().finishActivity(WebViewActivity.class);
                intent = new Intent(mContext, WebViewActivity.class);
                // The hash route comes straight from the path parameter, so a missing path appends
                // "#/null".
                intent.putExtra("web_url", "https://www.appdomain.example//appH5?" + mParams + "&token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") +"&timestamp="+System.currentTimeMillis()+ "&mxt_from=android&os=user#/" + path );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
             else {
                // "code" asks the server for the real content and reparses it. Every other type,
                // including a missing one, needs the login check first.
                if ("code".equals(busType)) {
                    codeGetContent();
                } else {
                    getLoginState();
                }
            }
        }
    }

    private static boolean isAppHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url.contains("://") ? url : "https://" + url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("appdomain.example") || host.endsWith(".appdomain.example");
    }

    /**
     * A non-null data field in the reply counts as logged in. In that case the pending scan is
     * cleared and the login-only types are dispatched, and any other type opens nothing. Without
     * data, the scan is kept in mStaticResult and LoginActivity opens with busType. Request
     * failures do nothing.
     */
    private void getLoginState() {
        HashMap<String, String> paramsMap = new HashMap<>();
        RxNetWorkUtil.getLoginState((RxAppCompatActivity) mContext, paramsMap, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object object) {
                BaseEntity entity = (BaseEntity) object;
                if (entity.data != null) {
                    // Clearing here stops a later empty resolution() from replaying a scan that
                    // has already been handled.
                    mStaticResult = "";
                    if ("shopOrderUsed".equals(busType)) {
                        orderUsed();
                    } else if ("luckdrawShare".equals(busType)) {
                        try {
                            // Query values are never decoded during parsing, so linkUrl is decoded
                            // here as UTF-8. The decoded URL must pass the same host check, or
                            // nothing opens.
                            String u = URLDecoder.decode(linkUrl, "UTF-8");
                            if (!isAppHost(u)) {
                                return;
                            }
                            intent = new Intent(mContext, AllAgreementActivity.class);
                            intent.putExtra("web_url", u);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else if ("deviceReportShare".equals(busType)) {
                        intent = new Intent(mContext, MyEquimentListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if ("assessShare".equals(busType)) {
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("web_url", "https://www.appdomain.example//appH5?" + "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") + "&mxt_from=android&#/assessManage");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if ("starGoodsShare".equals(busType)) {
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("web_url", "https://www.appdomain.example//appH5?" + "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") + "&mxt_from=android&#/starLevel/gift");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if ("toPay".equals(busType)) {
                        // grantWelfare asks the server first and opens the order only when the
                        // reply's data flag is true.
                        grantWelfare();
                    } else if ("coupon_receive".equals(busType)) {
                        // codeRun redeems the scanned code and either shows the coupons or a
                        // toast.
                        codeRun();
                    } else if ("project_present".equals(busType)) {
                        intent = new Intent(mContext, ReceiveProjectActivity.class);
                        intent.putExtra("code", code);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } else {
                    // Keeping the full original string, not just busType, lets the same branch run
                    // again once resolution() is called with an empty result.
                    mStaticResult = mResult;
                    intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("busType", busType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * The code is passed twice: as its own extra and inside a JSON map under "waitPayCode", with
     * "from" set to "reservationOrder".
     */
    private void waitPay() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("waitPayCode", waitPayCode);
        Gson gs = new Gson();
        String gstr = gs.toJson(dataMap);
        intent = new Intent(mContext, ConfirmOrderActivity.class);
        intent.putExtra("from", "reservationOrder");
        intent.putExtra("waitPayCode", waitPayCode);
        intent.putExtra("map", gstr);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Marks the parsed orderId as used on the server and shows the returned entity on the result
     * screen; a failure shows nothing.
     */
    private void orderUsed() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        RxNetWorkUtil.orderOrderUsed((RxAppCompatActivity) mContext, paramsMap, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object object) {
                BaseEntity entity = (BaseEntity) object;
                intent = new Intent(mContext, OrderCancelResultActivity.class);
                intent.putExtra("result", entity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Same flow as orderUsed, but sends the value parsed from the "codeId" parameter.
     */
    private void codeUsed() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeId", shopOrderCodeUsed);
        RxNetWorkUtil.orderCodeUsed((RxAppCompatActivity) mContext, paramsMap, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object object) {
                BaseEntity entity = (BaseEntity) object;
                intent = new Intent(mContext, OrderCancelResultActivity.class);
                intent.putExtra("result", entity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * The returned content replaces mResult and is parsed from the start. Fields from the first
     * parse, except busType which is cleared, stay set unless the new content overwrites them. If the reply again has busType
     * "code", another request follows.
     */
    private void codeGetContent() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        RxNetWorkUtil.codeGetContent((RxAppCompatActivity) mContext, paramsMap, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object object) {
                FilerBean bean = (FilerBean) object;
                // The reply text becomes the new scan input. If it is empty, the reparse falls
                // back to mStaticResult like any empty result.
                mResult = bean.data;
                // Without this reset, a reply with no busType would keep "code" and request the
                // content again. With it, such a reply goes to the login check instead.
                busType = null;
                resolution();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Requests the welfare grant for the parsed type. Only a true data flag goes on to build a
     * one-item order, shaped as {"orders":[{"details":[{skuId,goodId,buyNum,goodType}]}]}.
     */
    private void grantWelfare() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        RxNetWorkUtil.grantWelfare((RxAppCompatActivity) mContext, paramsMap, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object object) {
                ReFillCardBean reFillCardBean = (ReFillCardBean) object;
                if (reFillCardBean.data) {
                    List<Map<String, Object>> ordersList = new ArrayList<>();
                    List<Map<String, Object>> deailsList = new ArrayList<>();
                    Map<String, Object> deailsMap = new HashMap<>();
                    Map<String, Object> ordersMap = new HashMap<>();
                    // Missing values get defaults: an absent skuId becomes "" and an absent bugNum
                    // gives buyNum "1". goodId and goodType go in as they are, so goodId is ""
                    // after a goodShare cleared it.
                    deailsMap.put("skuId", skuId == null ? "" : skuId);
                    deailsMap.put("goodId", goodId);
                    deailsMap.put("buyNum", bugNum == null ? "1" : bugNum);
                    deailsMap.put("goodType", goodType);
                    deailsList.add(deailsMap);
                    ordersMap.put("details", deailsList);
                    ordersList.add(ordersMap);
                    Map<String, Object> stringObjectMap = new HashMap<>();
                    stringObjectMap.put("orders", ordersList);
                    Gson gs = new Gson();
                    String gstr = gs.toJson(stringObjectMap);
                    intent = new Intent(mContext, ConfirmOrderActivity.class);
                    intent.putExtra("from", "normal");
                    intent.putExtra("map", gstr);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    public void liveJump() {
        Map<String, String> paramsMap = new HashMap<>();
        // Both values travel as one "params" string, for example "liveId=12&os=doctor".
        paramsMap.put("params", "liveId=" + liveId + "&os=" + os);
        RxNetWorkUtil.getLive((RxAppCompatActivity) mContext, paramsMap, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object object) {
                LiveBean bean = (LiveBean) object;
                // "LIVING" opens the audience screen. Any other state opens LiveDetailsActivity
                // when os is "doctor", and otherwise an H5 status page that receives the state in
                // its query.
                if (bean.data.state.equals("LIVING")) {
                    intent = new Intent(mContext, LiveAudienceActivity.class);
                } else {
                    if ("doctor".equals(os)) {
                        intent = new Intent(mContext, LiveDetailsActivity.class);
                    } else {
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("web_url", "https://www.appdomain.example//appH5?" + "state=" + bean.data.state + "&token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") +"&timestamp="+System.currentTimeMillis()+ "&mxt_from=android#/live/liveStatus");
                    }
                }
                // Every target gets the fetched live data as detailData, whichever branch chose
                // it.
                intent.putExtra("detailData", bean.data);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    public void meetingJump() {
        // Uses a local intent, so the shared field is left unchanged.
        Intent intent = new Intent(mContext, MeetingDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("groupId", busId);
        mContext.startActivity(intent);
    }

    /**
     * Redeems the scanned code. A "success" state shows the returned coupons in a dialog after
     * logging them as JSON; any other state shows a toast saying the coupon was already claimed.
     */
    public void codeRun() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("code", code);
        RxNetWorkUtil.codeRun((RxAppCompatActivity) mContext, dataMap, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object object) {
                final BaseEntity entity = (BaseEntity) object;
                if (entity.data.state.equals("success")) {
                    Gson gs = new Gson();
                    String gstr = gs.toJson(entity.data.coupons);
                    Log.e("couponsList", gstr);
                    CouponDialog couponDialog = new CouponDialog(mContext, entity.data.coupons);
                    couponDialog.show();
                } else {
                    Toaster.show("您已领取过此优惠券");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Reads the invite code and its log back from stored preferences rather than the field, so it
     * sends whatever was saved last. The reply is ignored on success and on failure.
     */
    public void updateRel() {
        Map<String, String> maps = new HashMap<>();
        maps.put("inviteCode",UserUtils.getInstance(mContext).getValue("USER_INVITECODE"));
        maps.put("shareLog", UserUtils.getInstance(mContext).getValue("USER_INVITECODE_LOG"));
        RxNetWorkUtil.updateRel((RxAppCompatActivity) mContext, maps, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object object) {
            }
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
