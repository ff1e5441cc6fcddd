/*
 * Shows an agreement fetched from the server in a web view and reports the user's choice to the
 * caller through the result code passed to finish. The back key, the back button, declining and a
 * failed load all finish with blackCode, 88. Agreeing first posts the agreement id and finishes
 * with 66 only after that call succeeds. agreementId is set only when the content arrives, so
 * agreeing depends on getStarAgreement having succeeded.
 */
package com.obronex.ysproject.ui.order;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.statusbars.StatusBarCompat;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.user.webview.MyWebView;

import java.util.HashMap;
import java.util.Map;

public class StarAgreementActivity extends MyActivity {


    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.agreement_webview)
    MyWebView webView;

    /**
     * Id of the agreement being shown, taken from the fetch response; it stays null until the
     * fetch succeeds.
     */
    private String agreementId;


    /*
     * 返回或不同意时的结果码
     * 同意协议时结果码为 66
     * */
    private Integer blackCode = 88;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_star_agreement;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        getStarAgreement();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key on press-down so that leaving sends the decline code instead of
        // running default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish(blackCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back, R.id.rl_agree, R.id.rl_no_agree})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.common_back:
            // Declining takes the same exit as the back button.
            case R.id.rl_no_agree:
                finish(blackCode);
                break;
            case R.id.rl_agree:
                // Does not finish here; the screen closes only when the save call succeeds.
                saveUserAgreements();
                break;
        }
    }


    //获取协议内容
    private void getStarAgreement() {
        RxNetWorkUtil.getStarAgreement(this, new HashMap<>(), new MyObserver(StarAgreementActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity entity1 = (BaseEntity) entity;
                webView.getSettings().setUseWideViewPort(false);
                // The agreement HTML arrives as a string and is loaded directly, with no base URL
                // and no history URL.
                webView.loadDataWithBaseURL( null,  entity1.data.content,  "text/html",  "UTF-8",  null);
                commonTitle.setText(entity1.data.title);
                agreementId = entity1.data.agreementId;
                StatusBarCompat.setStatusBarColor(StarAgreementActivity.this, getResources().getColor(R.color.white));
                // Once the page finishes loading, the image-sizing script runs on it.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // evaluateJavascript is available from API 19 (KITKAT); older versions run
                        // the script through a javascript: URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(ImgRes_js, null);
                        } else {
                            webView.loadUrl("javascript:" + ImgRes_js);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                // A failed fetch closes the screen with the decline code.
                finish(blackCode);
            }
        });

    }

    /**
     * Limits every img element to the full container width with automatic height, so large
     * pictures scale down instead of overflowing the page.
     */
    private static final String ImgRes_js = "var imgs = document.getElementsByTagName('img');" +
            "for(var i = 0; i < imgs.length; i++) {" +
            "    imgs[i].style.maxWidth = '100%';" +
            "    imgs[i].style.height = 'auto';" +
            "}";

    private void saveUserAgreements() {
        Map<String, String> map = new HashMap<>();
        // Sends the single shown id under the key "agreementIds".
        map.put("agreementIds", agreementId);
        RxNetWorkUtil.saveUserAgreements(this, map, new MyObserver(StarAgreementActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                finish(66);
            }

            // On failure, the screen stays open and the user can tap agree again.
            @Override
            public void onFailure(Throwable error, String msg) {

            }
        });
    }
}
