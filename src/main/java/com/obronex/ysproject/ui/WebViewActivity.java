/*
 * Hosts a web page in MyWebView and acts as the native side of it: public handlers take JSON
 * strings, parse them with org.json or fastjson, and then open screens, show share, payment or
 * image dialogs, or start downloads, QR scans, photo uploads and permission requests. Results go
 * back to the page by loading javascript: URLs that call page functions such as appToJsPayStatus,
 * onNativeScanResult, onNativeUploadResult, appToLocation and appMessagePush. The login observer,
 * the broadcast receiver and the IM message listener are registered in init and removed in
 * onDestroy. The fields mPreIndex, mCurIndex and mBitmap carry a request's data to its later
 * callback, and back navigation follows the static MyWebView.urlHistoryList.
 */
package com.obronex.ysproject.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.basebean.DownloadInfo;
import com.obronex.ysproject.basic.http.retrofit.loadfile.DownFileCallback;
import com.obronex.ysproject.basic.http.retrofit.loadfile.RxLoadFlieManager;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISCameraConfig;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.ChoosePhoneDialog;
import com.obronex.ysproject.dialog.ChoosePicDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.OneOptionDialog;
import com.obronex.ysproject.dialog.PayPurchaseDialog;
import com.obronex.ysproject.dialog.ProductShareDialog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.dialog.ShareSoundSleepDialog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.FileChooseBean;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.entity.LoopOrderTypeBean;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.entity.PayResult;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.live.LiveAudienceActivity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.order.CheckLogisticsActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.order.ProcurementListActivity;
import com.obronex.ysproject.ui.order.ShopCarActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.user.CouponProductActivity;
import com.obronex.ysproject.ui.user.UserCertActivity;
import com.obronex.ysproject.ui.user.qr.MyQrcodeActivity;
import com.obronex.ysproject.ui.user.webview.JsWebInterface;
import com.obronex.ysproject.ui.user.webview.MyWebView;
import com.obronex.ysproject.utils.AppStoragePath;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.JumpMethod;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.utils.umeng.Platform;
import com.obronex.ysproject.utils.umeng.UmengClient;
import com.obronex.ysproject.utils.umeng.UmengLogin;
import com.obronex.ysproject.yunxin.utils.BrandUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * Implements ObserverListener so LoginObserverManager can deliver login messages to update, and
 * UmengLogin.OnLoginListener so bindWeChat can pass this activity as the listener for the login
 * result.
 */
public class WebViewActivity extends MyActivity implements ObserverListener, UmengLogin.OnLoginListener {
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.agreement_webview)
    MyWebView agreementWebview;

    /**
     * The only Message.what value mHandler acts on; other values fall to the empty default case.
     * mHandler is given to PayPurchaseDialog in goPayThod.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Intent extra key for the page to open. onSaveInstanceState also writes the current page URL
     * under this key, but init reads it only from the launching intent, not from the saved bundle.
     */
    public static final String WEB_URL = "web_url";
    private String mIntentUrl;
    private String mTitle;
    /**
     * Both values come from intent extras in init and are handed to the web view. pageType is
     * normalised to an empty string when the extra is absent, while timMsg can end up null if its
     * extra is missing.
     */
    private String timMsg = "";
    private String pageType = "";
    /**
     * Set by qcCode from the page's request and read back in onActivityResult, so the page gets
     * these indexes returned together with the scanned text. A second scan overwrites them before
     * the first result arrives.
     */
    private String mPreIndex = "";
    private String mCurIndex = "";
    private boolean wasKeyboardVisible = false;

    /**
     * Last known position, filled either by jsToGetLocation or by the grant callback in
     * locationPermision, and formatted there for the page.
     */
    private Location location;
    private Broadcast mBroadcast;
    /**
     * Image from the latest jsToImageLongPress. It is kept as a field because the save action runs
     * later, either from the dialog's choose method or from the storage permission grant callback.
     */
    private Bitmap mBitmap;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.error_view)
    LinearLayout errorView;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates the
     * activity, so handleMessage runs on that thread. It expects msg.obj to be a Map of payment
     * result fields.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    ArrayList<String> porderId = msg.getData().getStringArrayList("proOderId");
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toaster.show("支付成功");
                        // Tells the page the payment finished by calling its appToJsPayStatus
                        // function. The "pay.success" broadcast in mtReceiverListener makes the
                        // same call, so both payment paths end the same way in the page.
                        agreementWebview.loadUrl("javascript:appToJsPayStatus()");

                    } else {
                        // Any status other than the success code shows the memo text carried by
                        // the result instead.
                        Toaster.show(payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        LoginObserverManager.getInstance().registrationObserver(this);
        mTitle = getIntent().getStringExtra("title");
        timMsg = getIntent().getStringExtra("timMsg");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mIntentUrl = getIntent().getStringExtra(WEB_URL);
        // A missing or empty pageType extra becomes "" so later string use on it cannot meet null.
        pageType = (TextUtils.isEmpty(getIntent().getStringExtra("pageType")) ? "" : getIntent().getStringExtra("pageType"));
        // After the activity is recreated, restoreState brings back the web view's saved history
        // instead of reloading the intent URL from scratch.
        if (savedInstanceState != null) {
            agreementWebview.restoreState(savedInstanceState);
        } else {
            agreementWebview.loadUrl(mIntentUrl);
        }

        // LOAD_NO_CACHE makes each load go to the network and not reuse cached responses.
        agreementWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        agreementWebview.setShowProgress(true);
        agreementWebview.setActivity(this);
        agreementWebview.setPageType(pageType);
        agreementWebview.setTimMsg(timMsg);
        // The bridge object gets both this activity and the web view and is exposed to the page's
        // scripts under the name "android".
        agreementWebview.addJavascriptInterface(new JsWebInterface(this, agreementWebview), "android");
        // Back requests raised by the web view take the same path as the hardware back key, so
        // both share the history logic in jsFinish.
        agreementWebview.setOnWebViewBackListener(() -> {
            jsFinish();
        });

        Log.i("url", " ----url--->>>" + mIntentUrl);

        agreementWebview.setErrorView(errorView,errorText);

        // 注册广播
        mBroadcast = new Broadcast(getApplicationContext(), myApp);
        // The listener is set before registerReceiver so that the broadcast helper already has a
        // callback when the first intent arrives.
        mBroadcast.setTimerReceiverListener(mtReceiverListener);
        mBroadcast.registerReceiver(getApplicationContext());
        // Triggers another load after the cache mode, bridge and listeners above are in place.
        agreementWebview.reload();
        // Adds the IM listener for new messages; onDestroy removes it, otherwise the message
        // manager would keep calling into this destroyed activity.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);

    }

    /**
     * Replaces the test prefix, spelled with either one or two slashes before appH5, by insertStr
     * and keeps the rest of the URL. Both replace calls run, so a URL containing both spellings
     * has each one replaced. Null or empty input is returned unchanged.
     */
    private String replaceTestUrl(String originalUrl, String insertStr) {
        if (!TextUtils.isEmpty(originalUrl)) {
            // 定义要替换的原始字符串和新字符串
            String oldString1 = "https://test.shop.example/appH5";
            String oldString2 = "https://test.shop.example//appH5";

            // 使用replace方法替换字符串
            originalUrl = originalUrl.replace(oldString1, insertStr);
            originalUrl = originalUrl.replace(oldString2, insertStr);
            return originalUrl;
        } else {
            return originalUrl;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        agreementWebview.saveState(outState);
        outState.putString(WEB_URL, agreementWebview.getUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jsFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 返回上一页，没有可返回的页面时关闭页面
     */

    public void jsFinish() {


        // MyWebView.urlHistoryList is static, so it is shared by every page in the process.
        // Example: with [A, B, C] and canGoBack true, C is removed and goBackInternal runs; with
        // [A, B], B is removed and, on the two checked brands, A is loaded directly. With one
        // entry or no web history, the activity closes.
        if (MyWebView.urlHistoryList.size() <= 1 || !(agreementWebview.canGoBack())) {
            // This case is reached only when canGoBack is false but two entries are listed; on
            // that brand the last entry is dropped and the first one is loaded again instead of
            // closing.
            if (MyWebView.urlHistoryList.size() == 2 && BrandUtil.isBrandSamsung()) {
                MyWebView.urlHistoryList.remove(MyWebView.urlHistoryList.size() - 1);
                String remainingItem = MyWebView.urlHistoryList.get(0);
                agreementWebview.loadUrl(remainingItem);
            } else {
                // The shared list is cleared before finishing so the next web page does not start
                // with this page's entries.
                MyWebView.urlHistoryList.clear();
                finish();
            }
        } else {
            // Drops the current page's entry before navigating, keeping the list in step with the
            // page that will be shown.
            MyWebView.urlHistoryList.remove(MyWebView.urlHistoryList.size() - 1);
            Log.d("url", new Gson().toJson(MyWebView.urlHistoryList));
            if (MyWebView.urlHistoryList.size() == 1) {
                String remainingItem = MyWebView.urlHistoryList.get(0);
                // When only the first entry remains, these brands load that URL directly while
                // other devices use the web view's own back step.
                if (BrandUtil.isBrandOppo() || BrandUtil.isBrandSamsung()) {
                    agreementWebview.loadUrl(remainingItem);
                } else {
                    agreementWebview.goBackInternal();
                }
            } else {
                agreementWebview.goBackInternal();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Tears down in three groups: the web view, the login observer, then the receiver and IM
        // listener registered in init.
        super.onDestroy();
        if (agreementWebview != null) {
            // The view is hidden before destroy so nothing is drawn while the web view is
            // released.
            agreementWebview.setVisibility(View.GONE);
            agreementWebview.destroy();
            agreementWebview.clearCache(true);
            agreementWebview.clearHistory();
        }
        LoginObserverManager.getInstance().unregistrationObserver(this);
        // mBroadcast is created in init; this call assumes init ran before the activity is
        // destroyed.
        mBroadcast.unregisterReceiver();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);

    }

    /**
     * Reacts to two broadcast actions by name: "pay.success" reproduces the Handler's success
     * branch, and "pay.refresh" passes the stored login token back to the page with a second
     * argument of 'true'.
     */
    private Broadcast.TimerReceiverListener mtReceiverListener = new Broadcast.TimerReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentData = intent.getAction();
            if (intentData.equals("pay.success")) {
                Toaster.show("支付成功");
                agreementWebview.loadUrl("javascript:appToJsPayStatus()");

            } else if (intentData.equals("pay.refresh")) {
                // The token is placed between single quotes inside the javascript: URL, so it must
                // not contain a single quote itself for the call to parse.
                agreementWebview.loadUrl("javascript:appToJsMethod('" + UserUtils.getInstance(getApplicationContext())
                        .getValue("LOGIN_TOKEN") + "','true')");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    //按参数跳转到指定页面
    public void onNewUser(String jsonStr) {
        // Every key is optional and keeps its default when absent. A malformed string is only
        // logged, and the jump still runs with isJump false and empty strings, which JumpMethod
        // then receives as a MainBannerBean.
        boolean isJump = false;
        String jumpType = "";
        String url = "";
        String backup = "";
        try {
            org.json.JSONObject object = new org.json.JSONObject(jsonStr);
            if (object.has("isJump")) {
                isJump = object.getBoolean("isJump");
            }
            if (object.has("jumpType")) {
                jumpType = object.getString("jumpType");
            }
            if (object.has("url")) {
                url = object.getString("url");
            }
            if (object.has("backup")) {
                backup = object.getString("backup");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBannerBean bannerBean = new MainBannerBean();
        bannerBean.isJump = isJump;
        bannerBean.jumpType = jumpType;
        bannerBean.url = url;
        bannerBean.backup = backup;
        new JumpMethod(WebViewActivity.this, bannerBean).jump();
    }

    /**
     * Opens a product screen chosen by goodType. Missing keys keep empty strings, so an empty
     * goodType falls into the last branch and opens the plain product detail with whatever ids
     * were parsed.
     */
    public void openGoodDetile(String str) {
        Log.e("str", str);
        String goodType = "";
        String goodId = "";
        String shopId = "";
        String busData = "";
        String busType = "";
        try {
            org.json.JSONObject object = new org.json.JSONObject(str);
            if (object.has("goodType")) {
                goodType = object.getString("goodType");
            }
            if (object.has("goodId")) {
                goodId = object.getString("goodId");
            }
            if (object.has("shopId")) {
                shopId = object.getString("shopId");
            }
            if (object.has("busData")) {
                busData = object.getString("busData");
            }
            if (object.has("busType")) {
                busType = object.getString("busType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each jump here builds a fresh mBundle right before skipActivity. For "card" the bundle
        // is created but no screen opens.
        mBundle = new Bundle();
        if (goodType.equals("card")) {
        } else if (goodType.equals("project")) {
            // Shop products need both the shop id and the project id, which
            // StoreProductDetileActivity receives under shopId and projectId.
            mBundle.putString("shopId", shopId);
            mBundle.putString("projectId", goodId);
            skipActivity(StoreProductDetileActivity.class);
        } else {
            // 其他类型商品
            mBundle.putString("foodsId", goodId);
            mBundle.putString("busData", busData);
            mBundle.putString("busType", busType);
            skipActivity(ProductDetileActivity.class);
        }
    }

    public void toLogin() {
        // Opens the login screen with the extra "draw" set to "draw".
        mBundle = new Bundle();
        mBundle.putString("draw", "draw");
        skipActivity(LoginActivity.class);
    }

    /**
     * Both keys are read with getString, which throws when a key is absent; then the remaining
     * field stays unset, but the error is only logged and the dialog still opens.
     */
    public void toShare(String ms) {

        LoopOrderTypeBean.DataBean.DatasBean bean = new LoopOrderTypeBean.DataBean.DatasBean();

        try {
            org.json.JSONObject object = new org.json.JSONObject(ms);
            bean.shareImg = object.getString("shareImg");
            bean.qrImg = object.getString("qrImg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Opens the share dialog in "draw" mode with no bitmap; the image URLs travel inside the
        // bean instead.
        new ShareDialog(this, null, "draw", bean).show();

    }

    /**
     * Asks the server for a share picture for busType and busId and shows it. Missing keys leave
     * both values empty and the request is still sent with them.
     */
    public void getShareImg(String ms) {
        String busType = "";
        String busId = "";
        try {
            org.json.JSONObject object = new org.json.JSONObject(ms);

            busType = object.getString("busType");
            busId = object.getString("busId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("busType", busType);
        map.put("busId", busId);

        RxNetWorkUtil.getShareImg(WebViewActivity.this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                FilerBean filerBean = (FilerBean) entity;
                // The server returns the image as Base64 text in data; decodeByteArray returns
                // null when the bytes are not a decodable image, and that null reaches the dialog.
                byte[] decodedString = Base64.decode(filerBean.data, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                new ShareDialog(WebViewActivity.this, decodedByte, "", null).show();
            }

            // Failure does nothing in this handler, so the page gets no reply on error.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /**
     * Like getShareImg, but only busType is required; the other keys are sent only when present
     * and non-empty, and busType "activity" uses a different endpoint.
     */
    public void getGroupShareImg(String ms) {
        String busType = "";
        String busId = "";
        String type = "";
        String goodId = "";
        String siteId = "";
        String activityType = "";
        Log.e("str", ms);
        try {

            org.json.JSONObject object = new org.json.JSONObject(ms);

            busType = object.getString("busType");
            // Presence is tested on the raw text, so a key name appearing anywhere counts. For
            // example "type" is also found inside "busType"; if there is no real "type" key,
            // getString throws and the keys after it keep their empty defaults.
            if (ms.contains("busId")) {
                busId = object.getString("busId");
            }
            if (ms.contains("type")) {
                type = object.getString("type");
            }
            if (ms.contains("goodId")) {
                goodId = object.getString("goodId");
            }
            if (ms.contains("siteId")) {
                siteId = object.getString("siteId");
            }

            if (ms.contains("activityType"))
                activityType = object.getString("activityType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // busType is always sent, even when empty; each optional value is added only when
        // non-empty, so the server sees absent keys instead of blank ones.
        Map<String, String> map = new HashMap<>();
        map.put("busType", busType);
        if (!busId.isEmpty())
            map.put("busId", busId);
        if (!type.isEmpty())
            map.put("type", type);
        if (!goodId.isEmpty())
            map.put("goodId", goodId);
        if (!siteId.isEmpty())
            map.put("siteId", siteId);
        if (!activityType.isEmpty())
            map.put("activityType", activityType);
        // "activity" goes to getShare; every other busType, including an empty one, goes to
        // getShareImg. Both decode the returned Base64 the same way.
        if (busType.equals("activity"))
            RxNetWorkUtil.getShare(WebViewActivity.this, map, new MyObserver(WebViewActivity.this, true) {
                @Override
                public void onSuccess(Object entity) {
                    FilerBean filerBean = (FilerBean) entity;
                    byte[] decodedString = Base64.decode(filerBean.data, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    new ShareDialog(WebViewActivity.this, decodedByte, "", null).show();
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {

                }
            });
        else

            RxNetWorkUtil.getShareImg(WebViewActivity.this, map, new MyObserver(this, true) {
                @Override
                public void onSuccess(Object entity) {
                    FilerBean filerBean = (FilerBean) entity;
                    byte[] decodedString = Base64.decode(filerBean.data, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    new ShareDialog(WebViewActivity.this, decodedByte, "", null).show();
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {

                }
            });

    }

    /**
     * Routes a share request by type: "wechatFrend" and "wechatCircle" share through the social
     * SDK after checking the messaging app is installed, and "album" opens the save dialog; any
     * other type does nothing. shareType chooses between a mini program card, a web link, text and
     * an image.
     */
    public void shareImg(String ms) {
        String type = "";
        String shareType = "";
        String shareUrl = "";
        String shareTitle = "";
        String shareContent = "";
        String shareImg = "";
        String miniWxShareImg = "";
        String miniWxShareUrl = "";
        Bitmap decodedByte = null;
        try {
            org.json.JSONObject object = new org.json.JSONObject(ms);
            // Keys here are tested by substring on the raw text, so "type" also matches inside
            // "shareType"; when no real "type" key exists the lookup throws and the remaining keys
            // are not read.
            if (ms.contains("type")) {
                type = object.getString("type");
            }

            if (ms.contains("base64")) {
                // The bitmap is decoded only when the text mentions base64; otherwise decodedByte
                // stays null, which the guard below checks.
                byte[] decodedString = Base64.decode(object.getString("base64"), Base64.DEFAULT);
                decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }

            if (object.has("shareType")) {
                shareType = object.getString("shareType");
            }

            if (object.has("shareTitle")) {
                shareTitle = object.getString("shareTitle");
            }

            if (object.has("shareImg")) {
                shareImg = object.getString("shareImg");
            }

            if (object.has("miniWxShareImg")) {
                miniWxShareImg = object.getString("miniWxShareImg");
            }

            if (object.has("shareContent")) {
                shareContent = object.getString("shareContent");
            }

            if (object.has("miniWxShareUrl")) {
                miniWxShareUrl = object.getString("miniWxShareUrl");
            }

            if (object.has("shareUrl")) {
                shareUrl = object.getString("shareUrl");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Continues if there is an image or a shareType. Example: no base64 and shareType "" stops
        // here; no base64 but shareType "h5" continues, since link shares need no bitmap.
        if (!(decodedByte == null && shareType.isEmpty())) {
            if ("wechatFrend".equals(type)) { // 微信好友
                if (CommonUtils.isWeixinInstalled(WebViewActivity.this)) {
                    // A mini program card needs a path inside the program, a thumbnail from
                    // miniWxShareImg, and shareUrl given to the UMMin constructor.
                    if (shareType.equals("miniWx")) { // 小程序分享
                        UMMin miniMin = new UMMin(shareUrl);
                        miniMin.setThumb(new UMImage(WebViewActivity.this, miniWxShareImg));
                        miniMin.setTitle(shareTitle);
                        miniMin.setDescription(shareContent);
                        miniMin.setPath(miniWxShareUrl);
                        miniMin.setUserName("YOUR_MINI_PROGRAM_ID");
                        new ShareAction(WebViewActivity.this).
                                withMedia(miniMin)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener).share();
                    } else if (shareType.equals("h5")) { // H5分享
                        // A link share uses shareImg as its thumbnail and shareTitle and
                        // shareContent as text.
                        UMWeb web = new UMWeb(shareUrl);
                        web.setTitle(shareTitle);
                        web.setThumb(new UMImage(WebViewActivity.this, shareImg));
                        web.setDescription(shareContent);
                        new ShareAction(WebViewActivity.this).
                                withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .share();
                    } else if (shareType.equals("text")) { // 文本分享不做处理
                    } else {
                        // Any other shareType shares the decoded bitmap itself. If decodedByte is
                        // null here, it is still passed to UMImage.
                        UMImage umImage = new UMImage(this, decodedByte);
                        // SCALE compression is requested only for image shares to a single
                        // contact, not for the moments branch below.
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;
                        umImage.setThumb(new UMImage(WebViewActivity.this, decodedByte));
                        new ShareAction(WebViewActivity.this).
                                withMedia(umImage)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener).share();
                    }
                } else {
                    Toaster.show("你尚未安装微信");
                }
            } else if ("wechatCircle".equals(type)) { // 朋友圈
                if (CommonUtils.isWeixinInstalled(WebViewActivity.this)) {
                    // For moments, a mini program request is sent as an ordinary web link built
                    // from shareUrl, the same as "h5".
                    if (shareType.equals("h5") || shareType.equals("miniWx")) { // H5分享
                        UMWeb web = new UMWeb(shareUrl);
                        web.setTitle(shareTitle);
                        web.setThumb(new UMImage(WebViewActivity.this, shareImg));
                        web.setDescription(shareContent);
                        new ShareAction(WebViewActivity.this).
                                withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .share();
                    } else {
                        UMImage umImage = new UMImage(this, decodedByte);
                        umImage.setThumb(new UMImage(WebViewActivity.this, decodedByte));
                        new ShareAction(WebViewActivity.this).
                                withMedia(umImage)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener).share();
                    }
                } else {
                    Toaster.show("你尚未安装微信");
                }
            } else if ("album".equals(type)) { // 保存相册
                // Hands the decoded bitmap to the dialog used to save it to the album; it may be
                // null if only shareType was given.
                new ProductShareDialog(WebViewActivity.this, decodedByte).show();
            }
        }
    }

    /**
     * Only shareType "soundSleep" does anything; any other value, or a parse failure, is ignored.
     */
    public void drawShare(String ms) {
        String shareType = "";
        try {
            org.json.JSONObject object = new org.json.JSONObject(ms);

            if (object.has("shareType")) {
                shareType = object.getString("shareType");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (shareType.equals("soundSleep")) {
            sleepEndorseShare();
        }
    }

    private void sleepEndorseShare() {

        Map<String, String> map = new HashMap<>();
        // Sends an empty parameter map; the server response's data is passed unchanged to the
        // sleep share dialog with its two fixed mode strings.
        RxNetWorkUtil.getSharInfo(WebViewActivity.this, map, new MyObserver(WebViewActivity.this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity entity1 = (BaseEntity) entity;
                new ShareSoundSleepDialog(WebViewActivity.this, "soundSleep", "miniWx", entity1.data).show();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    //分享监听
    private UMShareListener shareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        //分享成功的回调
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Passed as the callback to every ShareAction in shareImg; each end state dismisses
            // the loading dialog and shows a toast, while onStart does nothing.
            DialogManager.getInstance().dismissLoadingDialog();
            toast("分享成功");
        }

        //分享失败的回调
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            DialogManager.getInstance().dismissLoadingDialog();
            toast("分享失败" + t.getMessage());
        }

        //分享取消的回调
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            DialogManager.getInstance().dismissLoadingDialog();
            toast("分享取消");
        }
    };

    /**
     * Called by LoginObserverManager. "loginSuccess" hands the saved login token to the page; any
     * other non-empty message is treated as a code and sent to wxBind. Null or empty messages are
     * ignored.
     */
    @Override
    public void update(String msg) {
        Log.e("aa", getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + msg);
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("loginSuccess")) {
                agreementWebview.loadUrl("javascript:appToJsMethod('" + UserUtils.getInstance(this).getValue("LOGIN_TOKEN") + "')");
            } else {
                wxBind(msg);
            }
        }
    }

    /**
     * Starts the social login with this activity as listener; the WECHAT branch in onSucceed is
     * empty.
     */
    public void bindWeChat() {
        UmengClient.login(WebViewActivity.this, Platform.WECHAT, this);

    }

    /**
     * Posts the code to the bind endpoint; only success gives feedback, a failure is silent here.
     */
    private void wxBind(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        RxNetWorkUtil.bindWx(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                Toaster.show("绑定微信成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Opens a mini program at the page's path. path is optional and stays empty when absent; if
     * the JSON does not parse, the whole launch is skipped because it sits inside the try.
     */
    public void jsToJumpWX(String jsonData) {
        String path = "";
        try {
            org.json.JSONObject object = new org.json.JSONObject(jsonData);
            if (jsonData.contains("path")) {
                path = object.getString("path");
            }
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.path = path;
            // Requests the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            wxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens one of three screens by jumpType; unknown types do nothing. The jump sits inside the
     * try, so any parse error cancels it.
     */
    public void jsToAppJumpWithParams(String str) {
        Log.e("str", str);

        String jumpType = "";
        String params = "";
        String mobile = "";
        String courierCode = "";

        try {
            org.json.JSONObject object = new org.json.JSONObject(str);

            if (str.contains("jumpType")) {
                jumpType = object.getString("jumpType");
            }

            // params is a JSON text nested as a string value, so it is parsed a second time below.
            if (str.contains("params")) {
                params = object.getString("params");
            }

            if (!params.isEmpty()) {
                org.json.JSONObject objectParams = new org.json.JSONObject(params);
                // courierCode and mobile are read together; when courierCode exists but mobile
                // does not, getString throws and no screen opens.
                if (objectParams.has("courierCode")) {
                    courierCode = objectParams.getString("courierCode");
                    mobile = objectParams.getString("mobile");
                }
            }

            if (jumpType.equals("purchase")) {
                skipActivity(ProcurementListActivity.class);
            } else if (jumpType.equals("CourierInfo")) {
                // The logistics screen receives both values inside one serialized SearchBean under
                // the key courierCode.
                SearchBean bean = new SearchBean();
                bean.courierCode = courierCode;
                bean.mobile = mobile;
                mBundle = new Bundle();
                mBundle.putSerializable("courierCode", bean);
                skipActivity(CheckLogisticsActivity.class);
            } else if (jumpType.equals("userCert")) {
                skipActivity(UserCertActivity.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsToOrderList(String str) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(str);
            // Defaults to the first tab (0) when the page sends no index; a non-integer index
            // throws and the screen does not open.
            int index = 0;
            if (str.contains("index")) {
                index = object.getInt("index");
            }
            mBundle = new Bundle();
            mBundle.putInt("position", index);
            skipActivity(AllOrderActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the query part of the launch URL into a JSON object for the page. Values are split but
     * not URL-decoded, and a repeated key keeps its last value.
     */
    public String getUrlParams() {
        try {
            if (mIntentUrl.contains("?")) {
                int questionMarkIndex = mIntentUrl.indexOf("?");

                // 从?号后面开始截取，即 a=1&b=2
                String tabStr = mIntentUrl.substring(questionMarkIndex + 1);

                // 以&符拆分，拆分结果 ["a=1", "b=2"]
                String[] kvStr = tabStr.split("&");

                // 保存到map以后用作转为json
                Map<String, String> map = new HashMap<>();

                for (String kv : kvStr) {
                    // 再以=号拆分， ["a", "1"] ，["b","2"]
                    String[] arr = kv.split("=");

                    // Keys without "=" get an empty value. Example: "?a=1&flag&b=x=y" gives a →
                    // "1", flag → "", and b → "x", since only the second piece after splitting on
                    // "=" is kept.
                    map.put(arr[0], arr.length > 1 ? arr[1] : "");
                }

                return new Gson().toJson(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the URL has no "?" and also when mIntentUrl is null, because the resulting
        // exception is caught above; the page then gets this fixed text and not JSON.
        return "无参数";
    }

    /**
     * Builds the order JSON for ConfirmOrderActivity. The page's object, in its original key
     * order, becomes one order without its goods, h5Url, paySource and waitPayCode keys, and goods
     * is added as that order's details.
     */
    public void confirmOrder(String str) {

        String waitPayCode = "";
        String paySource = "";

        try {

            // OrderedField keeps the page's key order in objectAdd, so the order sent on keeps the
            // same field sequence.
            JSONObject objectAdd = JSONObject.parseObject(str, Feature.OrderedField);
            objectAdd.remove("goods");
            objectAdd.remove("h5Url");
            objectAdd.remove("paySource");
            objectAdd.remove("waitPayCode");

            // A second parse with org.json reads the fields that were just removed from objectAdd.
            org.json.JSONObject object = new org.json.JSONObject(str);
            if (str.contains("waitPayCode")) {
                waitPayCode = object.getString("waitPayCode");
            }

            if (str.contains("paySource")) {
                paySource = object.getString("paySource");
            }

            String goods = "";

            if (str.contains("goods")) {
                goods = object.getString("goods");
            }


            // goods arrives as a JSON array and is parsed with OrderedField so each line item
            // keeps its key order under details.
            JSONArray arryDetails = (JSONArray) JSON.parse(goods, Feature.OrderedField);
            objectAdd.put("details", arryDetails);


            // The result has the shape {"orders":[{...,"details":[...]}]} with an optional
            // waitPayCode at the top level beside orders.
            List<JSONObject> listObj = new ArrayList<>();
            listObj.add(objectAdd);

            Map<String, Object> mapValue = new HashMap<>();
            mapValue.put("orders", listObj);

            if (!TextUtils.isEmpty(waitPayCode))
                mapValue.put("waitPayCode", waitPayCode);

            String strMap = new Gson().toJson(mapValue);
            mBundle = new Bundle();
            // An empty waitPayCode is passed as null and an empty paySource becomes "normal", so
            // the next screen sees missing values instead of blanks.
            mBundle.putString("waitPayCode", TextUtils.isEmpty(waitPayCode) ? null : waitPayCode);
            mBundle.putString("from", TextUtils.isEmpty(paySource) ? "normal" : paySource);
            mBundle.putString("map", strMap);
            skipActivity(ConfirmOrderActivity.class);
            Log.e("strMap", strMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void jsToAppShoppingCart() {
        skipActivity(ShopCarActivity.class);
    }

    public void drawhare(String str) {
        // Same bean as toShare but with goodsImg too; the dialog opens in "drawResult" mode even
        // when a key is missing.
        LoopOrderTypeBean.DataBean.DatasBean bean = new LoopOrderTypeBean.DataBean.DatasBean();

        try {
            org.json.JSONObject object = new org.json.JSONObject(str);
            bean.shareImg = object.getString("shareImg");
            bean.goodsImg = object.getString("goodsImg");
            bean.qrImg = object.getString("qrImg");
        } catch (JSONException e) {

            e.printStackTrace();
        }

        new ShareDialog(WebViewActivity.this, null, "drawResult", bean).show();
    }

    public void goPayThod(String str) {

        // All three fields are required; a missing key stops the parsing early, and the dialog
        // still opens with the fields read before it.
        BaseEntity.DataBean dataBean = new BaseEntity.DataBean();

        try {
            org.json.JSONObject object = new org.json.JSONObject(str);
            dataBean.orderId = object.getString("orderId");
            dataBean.purchaseId = object.getString("purchaseId");
            dataBean.payAmount = object.getString("payAmount");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog gets mHandler so it can post Messages to this activity; its payResult
        // override is left empty here.
        new PayPurchaseDialog(this, mHandler, dataBean) {

            @Override
            public void payResult(List<String> mOrderIds) {

            }
        }.show();

    }

    /**
     * Scanning starts only when the camera permission is already granted; otherwise only a toast
     * is shown and no permission request is made.
     */
    public void qcCode(String str) {
        //扫描
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            try {
                org.json.JSONObject object = new org.json.JSONObject(str);
                // preIndex and curIndex are required; if either is missing the error is logged and
                // the scan still starts with whatever was stored before.
                mPreIndex = object.getString("preIndex");
                mCurIndex = object.getString("curIndex");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // ZXing's integrator starts MyQrcodeActivity as the capture screen, with rotation left
            // free.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setOrientationLocked(false);
            integrator.setCaptureActivity(MyQrcodeActivity.class);
            integrator.initiateScan();
        } else {
            toast("没有权限访问摄像头，请手动授予权限");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the integrator's, which
        // is how scan results are told apart from the image picker codes 0 and 1.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A cancelled scan gives null contents and nothing is sent to the page.
            if (result.getContents() != null) {
                String contents = result.getContents();

                Map<String, String> map = new HashMap<>();
                map.put("snr", contents);
                map.put("preIndex", mPreIndex);
                map.put("curIndex", mCurIndex);

                agreementWebview.loadUrl("javascript:onNativeScanResult('" + new Gson().toJson(map) + "')");
            }
        } else {
            // Non-scan results: request code 0 comes from choosePic and 1 from takePhotos;
            // anything else, or a result that is not RESULT_OK, does nothing more.
            super.onActivityResult(requestCode, resultCode, data);
            //如果返回图片 不为空
            if (resultCode == RESULT_OK && data != null) {
                //相册  返回一组图片
                if (requestCode == 0) {
                    // Each selected path is uploaded separately, so the page receives one
                    // onNativeUploadResult call per image, in the order the uploads finish.
                    ArrayList<String> pathList = data.getStringArrayListExtra("result");
                    for (String path : pathList) {
                        uploadImg(path);
                    }

                } else if (requestCode == 1) {//拍照  返回一张图片
                    // The camera screen returns a single path under the same "result" key.
                    String path = data.getStringExtra("result");
                    uploadImg(path);
                }
            }
        }
    }

    /**
     * The phone number is required; the anonymous subclass adds nothing and just shows the dialog.
     */
    public void phoneCall(String str) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(str);
            String phone = object.getString("phone");
            new ChoosePhoneDialog(this, this, phone) {
            }.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a one-to-one chat; both id and userName must be present or the screen does not open.
     */
    public void jsToContactAdminCustomer(String str) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(str);
            String id = object.getString("id");
            String userName = object.getString("userName");
            mBundle = new Bundle();
            mBundle.putString("friendId", id);
            mBundle.putString("friendName", userName);
            skipActivity(C2CRoomActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only type "pic" opens the picker. fileNum stays text until choosePicture runs, so a
     * non-numeric value throws NumberFormatException only when the user picks from the album.
     */
    public void fileChoose(String str) {
        String type = "";
        // At most nine images can be picked when the page gives no limit.
        String fileNum = "9";
        try {
            org.json.JSONObject object = new org.json.JSONObject(str);
            if (str.contains("type")) {
                type = object.getString("type");
            }
            if (str.contains("fileNum")) {
                fileNum = object.getString("fileNum");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (type.equals("pic")) {
            // Copied into an effectively final local so the anonymous dialog class can read it.
            String finalFileNum = fileNum;
            new ChoosePicDialog(this, "image") {
                @Override
                public void takePhoto() {
                    takePhotos();
                }

                @Override
                public void choosePicture() {
                    choosePic(Integer.parseInt(finalFileNum));
                }
            }.show();
        }
    }

    //使用拍照
    private void takePhotos() {
        //拍照配置
        ISCameraConfig config = new ISCameraConfig.Builder().build();
        // Request code 1 here is what onActivityResult uses to read a single path.
        ISNav.getInstance().toCameraActivity(WebViewActivity.this, config, 1);
    }

    private void choosePic(int fileNum) {
        boolean rememberSelected = false;//配置记忆功能
        int maxNum = fileNum;//配置最大可选数
        // Multi-select with no memory of earlier picks, up to fileNum images; results come back
        // with request code 0.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)//是否多选
                .rememberSelected(rememberSelected)
                .maxNum(maxNum)
                .statusBarColor(Color.parseColor("#3F51B5"))//修改状态栏颜色
                .build();
        ISNav.getInstance().toListActivity(WebViewActivity.this, config,
                0);
    }

    /**
     * Sends one file as multipart field "file" under its own name and returns the server's data to
     * the page URL-encoded through onNativeUploadResult.
     */
    public void uploadImg(String path) {

        File file = new File(path);

        // The whole part is sent with the multipart/form-data media type and not the image's own
        // type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part sign = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        RxNetWorkUtil.uploadImg(WebViewActivity.this, sign, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                FilerBean filerBean = (FilerBean) entity;
                Log.e("url:", CommonUtils.getURLEncoderString(filerBean.data));

                agreementWebview.loadUrl("javascript:onNativeUploadResult('" + CommonUtils.getURLEncoderString(filerBean.data) + "')");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    public void jsToCouponSkip(String str) {

        // fastjson maps the page's keys straight onto SearchBean fields, with OrderedField keeping
        // key order while parsing.
        SearchBean bean = JSONObject.parseObject(str, new Feature[]{Feature.OrderedField}).toJavaObject(SearchBean.class);

        Map<String, String> map = new HashMap<>();
        map.put("couponActivityId", bean.couponActivityId);
        // suitType chooses the screen. "all" and "allMall" both open the main screen on its mall
        // position, "allShop" on its shop position; an unknown suitType does nothing.
        if ("all".equals(bean.suitType)) {
            mBundle = new Bundle();
            mBundle.putString("couponPoision", "mall");
            skipActivity(MainActivity.class);
        } else if ("allMall".equals(bean.suitType)) {
            mBundle = new Bundle();
            mBundle.putString("couponPoision", "mall");
            skipActivity(MainActivity.class);
        } else if ("allShop".equals(bean.suitType)) {
            mBundle = new Bundle();
            mBundle.putString("couponPoision", "shop");
            skipActivity(MainActivity.class);
        } else if ("assignGood".equals(bean.suitType)) {
            // Coupons for chosen goods open the product directly when goodId is given, otherwise
            // the list of products for the coupon.
            if (bean.goodId == null) {
                mBundle = new Bundle();
                mBundle.putString("couponId", bean.couponId);
                skipActivity(CouponProductActivity.class);
            } else {
                mBundle = new Bundle();
                mBundle.putString("foodsId", bean.goodId);
                skipActivity(ProductDetileActivity.class);
            }
        } else if ("assignCategory".equals(bean.suitType)) {
            mBundle = new Bundle();
            mBundle.putString("couponId", bean.couponId);
            skipActivity(CouponProductActivity.class);
        } else if ("assignShop".equals(bean.suitType)) {
            mBundle = new Bundle();
            mBundle.putString("shopId", bean.shopId);
            skipActivity(StoreDetileActivity.class);
        } else if ("assignShopProject".equals(bean.suitType)) {
            mBundle = new Bundle();
            mBundle.putString("shopId", bean.shopId);
            mBundle.putString("projectId", bean.projectId);
            skipActivity(StoreProductDetileActivity.class);
        }
    }

    /**
     * Opens the live room only when both btnParams and liveId are present; btnParams is a JSON
     * text turned into the streamer's user bean. Unlike the other handlers, a parse error is
     * rethrown unchecked instead of being logged.
     */
    public void jsToLive(String str) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(str);
            String btnParams = "";
            if (str.contains("btnParams")) {
                btnParams = object.getString("btnParams");
                String liveId = "";

                if (str.contains("liveId")) {
                    liveId = object.getString("liveId");

                    Log.d("str", str);
                    // fastjson parses the nested JSON text, and toJavaObject copies matching keys
                    // into LiveBean.DataBean.UserBean.
                    JSONObject resObj = JSONObject.parseObject(btnParams, new Feature[]{Feature.OrderedField});

                    Log.d("resObj", new Gson().toJson(resObj));

                    LiveBean.DataBean.UserBean userBean = resObj.toJavaObject(LiveBean.DataBean.UserBean.class);

                    LiveBean.DataBean dataBean = new LiveBean.DataBean();

                    dataBean.liveId = liveId;
                    dataBean.liveUser = userBean;

                    Log.d("bean", new Gson().toJson(dataBean));
                    mBundle = new Bundle();
                    mBundle.putSerializable("detailData", dataBean);
                    skipActivity(LiveAudienceActivity.class);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Prepares an image the page long-pressed and offers to save it. type "base64" decodes data,
     * type "url" loads it through CommonUtils.returnBitMap; for any other type mBitmap keeps
     * whatever image it held before.
     */
    public void jsToImageLongPress(String str) {
        try {

            org.json.JSONObject object = new org.json.JSONObject(str);

            String type = object.getString("type");
            String data = object.getString("data");
            Bitmap decodedByte = null;
            if (type.equals("base64")) {
                // Strips a data URI header. Example: "data:image/png;base64,AAAA" splits on ","
                // and keeps "AAAA" for decoding.
                if (data.contains(";base64,"))
                    data = data.split(",")[1].trim();
                byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
                decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                this.mBitmap = decodedByte;
            } else if (type.equals("url")) {
                decodedByte = CommonUtils.returnBitMap(data);
                this.mBitmap = decodedByte;
            }

            new OneOptionDialog(this, "保存图片至相册") {

                @Override
                public void choose() {
                    // From Android 10 (API 29) on, saving goes ahead without the storage
                    // permission check; below that the permission must already be granted.
                    if (XXPermissions.isGranted(WebViewActivity.this, Permission.Group.STORAGE) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // With no bitmap nothing happens and the dialog stays open; on success the
                        // dialog is dismissed, on failure it stays.
                        if (mBitmap != null) {
                            if (FileUtil.saveImageToGallery(WebViewActivity.this, mBitmap)) {
                                Toaster.show("保存成功");
                                dismiss();
                            } else {
                                Toaster.show("保存失败");
                            }
                        }
                    } else {
                        // Asks for permission only if the user has not denied it for good;
                        // otherwise the tap does nothing.
                        if (!PermissionUtils.isPermanentlyDenied(WebViewActivity.this, Permission.Group.STORAGE)){
                            storagePermission();
                        }
                    }
                }
            }.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the device's last known position to the page as "longitude,latitude". Without both
     * location permissions, an explanation dialog comes first unless the permissions were denied
     * for good, in which case nothing happens.
     */
    public void jsToGetLocation() {
        if (XXPermissions.isGranted(this, Permission.ACCESS_FINE_LOCATION) && XXPermissions.isGranted(this, Permission.ACCESS_COARSE_LOCATION)) {
            location = FileUtil.getLastLocation(WebViewActivity.this);
            if (location != null) {
                String lat = location.getLatitude() + "";
                // The longitude loses its sign. Example: latitude 31.23 and longitude -121.47 give
                // "121.47,31.23".
                String lon = Math.abs(location.getLongitude()) + "";
                lon = lon + ",";
                Log.e("aa", "-------当前经纬度-----lat-->>>" + location.getLatitude() + "--lon--->>>" + location.getLongitude());
                String str = lon + lat;
                agreementWebview.loadUrl("javascript:appToLocation('" + str + "')");
            } else {
                toast("获取位置信息失败");
            }
        } else {
            if (!PermissionUtils.isPermanentlyDenied(WebViewActivity.this, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
                // Confirming the dialog runs locationPermision, which requests both permissions
                // and on success sends the same string as this method.
                new CommonDailog(this, "开启位置权限", "取消", "确定", "将用于：获取您的位置信息，以便让您获取附近的门店", false) {
                    @Override
                    public void onResult(String value) {
                        locationPermision();
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
            }
        }
    }

    /**
     * Offers to open one of two map apps with a driving route. Each type value is accepted only
     * when its app package is installed; otherwise nothing happens. Keys are found by substring,
     * so "location" and "lat" may match text elsewhere in the input.
     */
    public void jsToMapApp(String str) {
        String type = "";
        String location = "";
        String address = "";
        String lat = "";
        String lon = "";

        try {

            org.json.JSONObject object = new org.json.JSONObject(str);

            if (str.contains("type")) {
                type = object.getString("type");
            }

            if (str.contains("location")) {
                location = object.getString("location");
            }

            if (str.contains("address")) {
                address = object.getString("address");
            }

            if (str.contains("lat")) {
                lat = object.getString("lat");
            }

            if (str.contains("lon")) {
                lon = object.getString("lon");
            }

            String finalLat = lat;
            String finalLon = lon;
            // The route's destination name comes from address; the parsed location value is not
            // used in either link.
            String finalLocation = address;
            if (type.equals("baidu") && FileUtil.isInstallMap(WebViewActivity.this, "com.baidu.BaiduMap")) {
                new CommonDailog(WebViewActivity.this, "", "取消", "确定", "即将跳转到百度地图", false) {

                    @Override
                    public void onResult(String value) {
                        // The destination is given as latitude, longitude and a name; the values
                        // go into the URI as they are, without encoding.
                        Uri mUri = Uri.parse("baidumap://map/direction?destination=latlng:" + finalLat + "," + finalLon + "|name:" + finalLocation + "&mode=driving");
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
            } else if (type.equals("gaode") && FileUtil.isInstallMap(WebViewActivity.this, "com.autonavi.minimap")) {
                // Same confirmation flow for the second app, whose link takes the destination as
                // separate dlat, dlon and dname parameters.
                new CommonDailog(WebViewActivity.this, "", "取消", "确定", "即将跳转到高德地图", false) {

                    @Override
                    public void onResult(String value) {
                        Uri uri = Uri.parse("amapuri://route/plan/?dlat=" + finalLat + "&dlon=" + finalLon + "&dname=" + finalLocation +
                                "&dev=0&t=0");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * url and fileName are both required. The extension is the text after the last dot,
     * lower-cased, and is stored as both type and format for download.
     */
    public void jsToDownloadFile(String str) {

        String url = "";
        String fileName = "";

        try {
            org.json.JSONObject object = new org.json.JSONObject(str);

            url = object.getString("url");
            fileName = object.getString("fileName");

            // Example: "Report.PDF" gives "pdf". A name with no dot, or ending in a dot such as
            // "archive.", returns here with no download and no message.
            int lastIndex = fileName.lastIndexOf('.');
            String fileExtension = "";

            if (lastIndex != -1 && lastIndex + 1 < fileName.length()) {
                fileExtension = fileName.substring(lastIndex + 1).toLowerCase();
            } else {
                return;
            }

            FileChooseBean fileChooseBean = new FileChooseBean();
            fileChooseBean.url = url;
            fileChooseBean.name = fileName;
            fileChooseBean.type = fileExtension;
            fileChooseBean.format = fileExtension;
            download(fileChooseBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void download(FileChooseBean fileBean) {
        // The loading dialog is dismissed in both onSuccess and onFail; onProgress does nothing
        // with the sizes.
        DialogManager.getInstance().showLoading(WebViewActivity.this);
        RxLoadFlieManager
                .getInstance()
                .downloadPath(AppStoragePath.getCachePath(this))
                .download(fileBean.url, new DownFileCallback() {
                    @Override
                    public void onProgress(final long totalSize, final long downSize) {
                    }

                    @Override
                    public void onSuccess(DownloadInfo downloadInfo) {
                        Toaster.show("下载完成");
                        DialogManager.getInstance().dismissLoadingDialog();
                        File file = new File(downloadInfo.getSavepath());
                        // The target keeps the download's directory and takes only the last part
                        // of the page's file name, so "a/b.pdf" becomes "b.pdf" there.
                        File renamedFile = new File(file.getParent(), new File(fileBean.name).getName());
                        if (fileBean.type.equals("apk")) {
                            // A page may offer only an update of this app; the system refuses one that another key signed.
                            PackageInfo apkInfo = getPackageManager().getPackageArchiveInfo(downloadInfo.getSavepath(), 0);
                            // getPackageArchiveInfo returns null for a file that is not a readable
                            // APK; both that and a different package name stop before any install.
                            if (apkInfo == null || !getPackageName().equals(apkInfo.packageName)) {
                                Toaster.show("安装包无效");
                                return;
                            }
                            // From Android 8.0 (API 26) installing packages needs the per-app
                            // unknown sources permission; without it the settings screen for this
                            // app opens and the install is not retried here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0 以下，无需动态获取权限
                                if (getPackageManager().canRequestPackageInstalls()) {  //已获取安装权限
                                    CommonUtils.installApk(WebViewActivity.this, downloadInfo.getSavepath());
                                } else {//没有权限，跳转到设置界面，手动授权
                                    Uri selfPackageUri = Uri.parse("package:" + CommonUtils.getPackageName(WebViewActivity.this));
                                    Intent unknownSourceSettingIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                                    startActivityForResult(unknownSourceSettingIntent, 10086);
                                }
                            } else {
                                CommonUtils.installApk(WebViewActivity.this, downloadInfo.getSavepath());
                            }

                        } else {
                            // Non-APK files are renamed first, so the viewer and the media store
                            // see the page's file name and extension; a failed rename only logs.
                            if (file.exists()) {
                                if (file.renameTo(renamedFile)) {
                                    System.out.println("新的路径：" + renamedFile.getPath());
                                    // Only the formats img, jpg and jpeg (or type img) count as
                                    // images. Example: "photo.png" has format "png" and goes to
                                    // the external viewer branch.
                                    if (fileBean.format.equals("img") || fileBean.format.equals("jpg") || fileBean.format.equals("jpeg") || fileBean.type.equals("img")) {
                                        List<String> mImageList = new ArrayList<>();
                                        mImageList.add(renamedFile.getPath());
                                        new ShowBigImageDialog(WebViewActivity.this, 0, mImageList).show();
                                        try {
                                            String imagePath=renamedFile.getPath();
                                            // Copies the image into the system media store under
                                            // the page's file name, then a media scan broadcast is
                                            // sent for the renamed file.
                                            MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, fileBean.name, null);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(renamedFile)));
                                    } else {
                                        try {
                                            Intent install = new Intent(Intent.ACTION_VIEW);
                                            // The file is shared through this app's FileProvider
                                            // authority with read permission, and
                                            // FileUtil.fileMIMEType maps the extension to the
                                            // intent's MIME type; any failure, such as no app for
                                            // that type, shows a toast.
                                            install.setDataAndType(FileProvider.getUriForFile(WebViewActivity.this, "com.obronex.ysproject.fileprovider", renamedFile), FileUtil.fileMIMEType(fileBean.format));
                                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(install);
                                        } catch (Exception e) {
                                            toast("文件打开失败");
                                        }
                                    }
                                } else {
                                    Log.e("File Rename", "Failed to rename file");
                                }
                            } else {
                                Log.e("File Rename", "File does not exist");
                            }
                        }

                    }

                    @Override
                    public void onFail(String errorInfo) {
                        Toaster.show(errorInfo + "下载失败");
                        DialogManager.getInstance().dismissLoadingDialog();
                    }
                });
    }


    /**
     * Requests both location permissions unless they were denied for good. They are recorded as
     * asked before the request, so PermissionUtils can later tell a first request from a permanent
     * refusal.
     */
    private void locationPermision() {
        if (PermissionUtils.isPermanentlyDenied(this, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION))
            return;
        PermissionUtils.markPermissionAsked(this, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION);
        XXPermissions.with(this)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // On grant, the last known position is formatted as "longitude,latitude"
                        // with the sign dropped from longitude, the same as jsToGetLocation.
                        location = FileUtil.getLastLocation(WebViewActivity.this);
                        if (location != null) {
                            String lat = location.getLatitude() + "";
                            String lon = Math.abs(location.getLongitude()) + "";
                            lon = lon + ",";
                            String str = lon + lat;
                            Log.e("aa", "-------当前经纬度-----lat-->>>" + location.getLatitude() + "--lon--->>>" + location.getLongitude());
                            agreementWebview.loadUrl("javascript:appToLocation('" + str + "')");
                        } else {
                            toast("获取位置信息失败");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The denied permissions are marked as asked again; never is true when the
                        // system will no longer show the request dialog.
                        PermissionUtils.markPermissionAsked(WebViewActivity.this,permissions);
                        if (!never) {
                            Toaster.show("没有app定位权限，请手动授予权限");
                        } else {
                            // For a permanent refusal, the only way forward is this app's
                            // permission settings screen, which XXPermissions opens for the denied
                            // permissions.
                            new CommonDailog(WebViewActivity.this, "", "取消", "去设置", "请先授予app定位权限", false) {
                                @Override
                                public void onResult(String value) {
                                    XXPermissions.startPermissionActivity(WebViewActivity.this, permissions);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }.show();
                        }
                    }

                });
    }

    /**
     * Reached from the save dialog when XXPermissions reports the storage group as not granted.
     * Returns at once for a permanent refusal.
     */
    private void storagePermission() {
        if (PermissionUtils.isPermanentlyDenied(WebViewActivity.this, Permission.Group.STORAGE))return;

        // If either read or write storage is missing, the whole storage group is requested; on
        // grant, mBitmap is saved, but the long-press dialog is not dismissed.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED )
                ||(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED )){
            PermissionUtils.markPermissionAsked(WebViewActivity.this, Permission.Group.STORAGE);
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            if (mBitmap != null) {
                                if (FileUtil.saveImageToGallery(WebViewActivity.this, mBitmap)) {
                                    Toaster.show("保存成功");
                                } else {
                                    Toaster.show("保存失败");
                                }
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            PermissionUtils.markPermissionAsked(WebViewActivity.this,permissions);
                            if (never) {
                                Toaster.show("没有权限访问本地文件权限，请手动授予权限");
                            } else {
                                Toaster.show("请先授予文件读写权限");
                            }

                        }
                    });
        } else {
            // Reached when both storage permissions already show as granted to ContextCompat; the
            // request is made again through PermissionUtils with request code 2.
            PermissionUtils.requestPermissionsSafely(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        }

    }

    /**
     * The only case listed is WECHAT and it does nothing, so a successful login here produces no
     * visible effect.
     */
    @Override
    public void onSucceed(Platform platform, UmengLogin.LoginData loginData) {

        switch (platform) {
            case WECHAT: {
                break;
            }
        }

    }


    /**
     * Reacts to new IM messages while the activity is alive. Only messages whose element type is 2
     * and whose offline push info carries ext data are passed to the page.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            if (msg.getElemType() == 2) {
                V2TIMCustomElem customElem = msg.getCustomElem();
                String data = new String(customElem.getData());
                Log.e("data", data);

                if (msg.getOfflinePushInfo() != null && msg.getOfflinePushInfo().getExt() != null) {
                    // Gson turns the payload text into a quoted, escaped JavaScript string, so the
                    // page's appMessagePush gets it as one string argument. Example: {"a":1}
                    // arrives as "{\"a\":1}".
                    agreementWebview.loadUrl("javascript:appMessagePush(" + new Gson().toJson(data) + ")");
                    String json = new String(msg.getOfflinePushInfo().getExt());

                    if (!TextUtils.isEmpty(json)) {
                        JSONObject objectAdd = JSONObject.parseObject(json, Feature.OrderedField);

                        // When ext has msgId and immediatelyRead is true, the message is reported
                        // as read right away; the result of that call is ignored.
                        if (objectAdd.containsKey("msgId") && objectAdd.containsKey("immediatelyRead") && objectAdd.getBoolean("immediatelyRead")) {
                            Map<String, String> readMap = new HashMap<>();
                            readMap.put("msgId", objectAdd.getString("msgId"));

                            RxNetWorkUtil.setRead(WebViewActivity.this, readMap, new MyObserver(WebViewActivity.this, false) {
                                @Override
                                public void onSuccess(Object entity) {

                                }

                                @Override
                                public void onFailure(Throwable e, String errorMsg) {

                                }
                            });
                        }
                    }
                }
            }
        }
    };
}
