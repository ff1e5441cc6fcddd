/*
 * Shows a web page in MyWebView and lets page scripts reach this activity as the object "android"
 * through JsWebInterface. The URL passed in the intent gets the login token, a timestamp, a
 * platform tag and a device id added to its query. The public methods take a JSON string, or
 * nothing, and either open another screen through skipActivity with mBundle filled first, or show
 * a ShareDialog. The activity registers with LoginObserverManager in init and unregisters in
 * onDestroy, and reloads the page when update reports a login. Back presses, from the key or the
 * title-bar button, go back through web history before closing the screen.
 */
package com.obronex.ysproject.ui.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.LoopOrderTypeBean;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.user.webview.JsWebInterface;
import com.obronex.ysproject.ui.user.webview.MyWebView;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.JumpMethod;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ObserverListener so that login events reach update.
 */
public class AllAgreementActivity extends MyActivity implements ObserverListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.agreement_webview)
    MyWebView agreementWebview;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.error_view)
    LinearLayout errorView;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    /**
     * The URL actually loaded: the intent's web_url plus the parameters from buildUrl, rebuilt
     * after login so that the new token is sent.
     */
    private String mIntentUrl;
    /**
     * Never null: init turns a missing or empty extra into an empty string before passing it to
     * the web view.
     */
    private String pageType = "";
    private String mTitle;
    /**
     * Comes from the "isFinish" extra, true when absent, and decides whether toLogin also closes
     * this screen.
     */
    private boolean isFinish;
    /**
     * Intent extra key for the page address that buildUrl extends.
     */
    public static final String WEB_URL = "web_url";

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_all_agreement;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        // Paired with the unregister call at the end of onDestroy.
        LoginObserverManager.getInstance().registrationObserver(this);
        mTitle=getIntent().getStringExtra("title");
        isFinish=getIntent().getBooleanExtra("isFinish",true);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white));
        commonBackIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_333333));
        commonTitle.setText(mTitle);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mIntentUrl = getIntent().getStringExtra(WEB_URL);
        mIntentUrl = buildUrl(mIntentUrl);
        pageType = TextUtils.isEmpty(getIntent().getStringExtra("pageType")) ? "" : getIntent().getStringExtra("pageType");
        // On recreation the web view restores its state from the bundle filled in
        // onSaveInstanceState, in place of a fresh load of mIntentUrl.
        if (savedInstanceState != null) {
            agreementWebview.restoreState(savedInstanceState);
        } else {
            agreementWebview.loadUrl(mIntentUrl);
        }
        agreementWebview.setShowProgress(true);
        agreementWebview.setPageType(pageType);
        agreementWebview.setTitle(commonTitle);
        agreementWebview.addJavascriptInterface(new JsWebInterface(this, agreementWebview), "android");
        // log the page address without the login token
        Log.i("url", " ----url--->>>"+getIntent().getStringExtra(WEB_URL));
        agreementWebview.setErrorView(errorView, errorText);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        agreementWebview.saveState(outState);
        outState.putString("web_url", agreementWebview.getUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (agreementWebview != null && agreementWebview.canGoBack()) {
                agreementWebview.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agreementWebview != null) {
            agreementWebview.setVisibility(View.GONE);
            agreementWebview.destroy();
            agreementWebview.clearCache(true);
            agreementWebview.clearHistory();
        }
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Reads isJump, jumpType, url and backup and hands them to JumpMethod in a MainBannerBean. An
     * absent key keeps its default, false or empty. Unparsable JSON leaves all four at their
     * defaults. A key of the wrong type throws and leaves that key and every later key at its
     * default; for example, {"isJump":"yes","url":"u"} yields false and an empty url.
     */
    public void onNewUser(String data) {
        boolean isJump = false;
        String jumpType = "";
        String url = "";
        String backup = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("isJump"))
                isJump = jsonObject.getBoolean("isJump");
            if (jsonObject.has("jumpType"))
                jumpType = jsonObject.getString("jumpType");
            if (jsonObject.has("url"))
                url = jsonObject.getString("url");
            if (jsonObject.has("backup"))
                backup = jsonObject.getString("backup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBannerBean bannerBean=new MainBannerBean();
        bannerBean.isJump=isJump;
        bannerBean.jumpType=jumpType;
        bannerBean.url=url;
        bannerBean.backup=backup;
        new JumpMethod(this,bannerBean).jump();
    }

    /**
     * Reads goodId and passes it to ProductDetileActivity under the key "foodsId". mBundle must be
     * filled before skipActivity is called, and a missing key or bad JSON sends an empty id.
     */
    public void openGoodDetile(String data) {
        String goodsId = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("goodId"))
                goodsId = jsonObject.getString("goodId");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mBundle = new Bundle();
        mBundle.putString("foodsId", goodsId);
        skipActivity(ProductDetileActivity.class);
    }


    /**
     * Passes draw="draw" to LoginActivity, then closes this screen unless the intent set isFinish
     * to false.
     */
    public void toLogin() {
        mBundle = new Bundle();
        mBundle.putString("draw", "draw");
        skipActivity(LoginActivity.class);
        if(isFinish)
        finish();
    }

    /**
     * Returns at once when CommonUtils.isOnDoubleClick reports a repeated tap. Data holding
     * "newsInfo" goes to the dialog as a decoded image with an empty type and no bean. Any other
     * data goes to the dialog as a bean with shareImg and qrImg, the type "draw" and a null
     * bitmap.
     */
    public void toShare(String data) {
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        LoopOrderTypeBean.DataBean.DatasBean typeBean = null;
        Bitmap bitmap = null;
        // A substring test on the raw text, so "newsInfo" matches in any key or value.
        if(data.contains("newsInfo")){

            String shareImg="";
            try {
                JSONObject jsonObject = new JSONObject(data);
                shareImg=jsonObject.getString("shareImg");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // shareImg is Base64 text. If it is absent the empty string decodes to zero bytes.
            byte[] decode = Base64.decode(shareImg,Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode,  0,  decode.length);
            new ShareDialog(this,bitmap,"",null).show();
        }else {
            typeBean = new LoopOrderTypeBean.DataBean.DatasBean();
            try {
                JSONObject jsonObject = new JSONObject(data);
                typeBean.shareImg = jsonObject.getString("shareImg");
                typeBean.qrImg = jsonObject.getString("qrImg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new ShareDialog(this, bitmap,"draw", typeBean).show();
        }
    }

    /**
     * Gson maps the whole reply onto BaseEntity. The code "0" forwards the entity as "topayBean",
     * with from="car", to ConfirmOrderActivity. Any other code shows msg in a toast.
     */
    public void orderConfirm(String data) {
        Log.e("aa",data);
        BaseEntity baseEntity=new Gson().fromJson(data, BaseEntity.class);
        if ("0".equals(baseEntity.code)) {
            mBundle = new Bundle();
            mBundle.putString("from", "car");
            mBundle.putSerializable("topayBean", baseEntity);
            skipActivity(ConfirmOrderActivity.class);
        } else {
            Toaster.show(baseEntity.msg);
        }
    }

    /**
     * Fills a bean like the non-news branch of toShare and also reads goodsImg, then opens the
     * dialog with the type "drawResult". There is no double-tap check here.
     */
    public void drawhare(String data) {
        LoopOrderTypeBean.DataBean.DatasBean typeBean = new LoopOrderTypeBean.DataBean.DatasBean();
        try {
            JSONObject jsonObject = new JSONObject(data);
            typeBean.shareImg = jsonObject.getString("shareImg");
            typeBean.goodsImg = jsonObject.getString("goodsImg");
            typeBean.qrImg = jsonObject.getString("qrImg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ShareDialog(this,null,"drawResult", typeBean).show();
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View view) {
            // The title-bar back button follows the same rule as the back key in onKeyDown: go
            // back in web history while possible, else finish.
            switch (view.getId()) {
                case R.id.common_back:
                    if (agreementWebview != null && agreementWebview.canGoBack()) {
                        agreementWebview.goBack();
                    } else {
                        finish();
                    }
                    break;
            }
    }

    @Override
    public void update(String data) {
        Log.e("aa",this.getClass().getSimpleName()+"----------接受登陆后消息---------->>>>>"+data);
        if(TextUtils.isEmpty(data)){
            return;
        }
        if(data.equals("loginSuccess")){
            mIntentUrl = buildUrl(getIntent().getStringExtra(WEB_URL));
            agreementWebview.loadUrl(mIntentUrl);
        }

    }

    /**
     * Chooses "&" when the base already holds "?", else "?". For example, "page?a=1" becomes
     * "page?a=1&token=T&timestamp=N&mxt_from=android&deviceId=D", and "page" becomes
     * "page?token=T&...". T comes from the UserUtils store under LOGIN_TOKEN and D from the
     * UserExitSaveUtils store under UUID.
     */
    private String buildUrl(String baseUrl) {
        String separator = (baseUrl != null && baseUrl.contains("?")) ? "&" : "?";
        return baseUrl + separator + "token=" + UserUtils.getInstance(this).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&deviceId=" + UserExitSaveUtils.getInstance(this).getValue("UUID");
    }
}
