package com.obronex.ysproject.ui.user.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * App 内的 H5 页面：开启 js，记录访问过的地址（urlHistoryList），
 * 顶部进度条、网页标题、加载失败页、IM 消息交给页面（timMsg）
 */
public class MyWebView extends WebView {

    /**
     * Main-frame addresses in visiting order, the current page last. WebViewActivity pops it when
     * going back; QrResolution clears it before opening a new H5 page.
     */
    public static List<String> urlHistoryList = new ArrayList<>();

    private Activity mActivity;
    private TextView mTitleView;
    private LinearLayout mErrorView;
    private TextView mErrorText;
    private ProgressBar mProgressBar;
    private boolean mShowProgress;
    private String mPageType = "";
    private String mTimMsg;
    private boolean mLoadError;
    private OnWebViewBackListener mBackListener;

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        // The pages call the "android" bridge and are called back through javascript: urls.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));

        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 网页标题显示在这个 TextView 上
     */
    public void setTitle(TextView titleView) {
        mTitleView = titleView;
    }

    /**
     * 加载失败时显示的 view 和提示文字
     */
    public void setErrorView(LinearLayout errorView, TextView errorText) {
        mErrorView = errorView;
        mErrorText = errorText;
    }

    public void setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
        if (!showProgress) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A page opened with a pageType keeps the title its screen set; others show the page title.
     */
    public void setPageType(String pageType) {
        mPageType = pageType == null ? "" : pageType;
    }

    /**
     * IM 推送的原始内容，页面加载完后交给页面的 appMessagePush
     */
    public void setTimMsg(String timMsg) {
        mTimMsg = timMsg;
    }

    public void setOnWebViewBackListener(OnWebViewBackListener listener) {
        mBackListener = listener;
    }

    /**
     * Goes back one page and drops the current page from urlHistoryList.
     */
    @Override
    public void goBack() {
        if (urlHistoryList.size() > 0) {
            urlHistoryList.remove(urlHistoryList.size() - 1);
        }
        goBackInternal();
    }

    /**
     * Goes back one page without touching urlHistoryList (the caller has already updated it).
     */
    public void goBackInternal() {
        super.goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a listener the page's screen decides what back does (WebViewActivity.jsFinish).
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackListener != null) {
            mBackListener.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            // tel:, weixin://, alipays:// and the like are opened by the app that handles them.
            Context context = mActivity != null ? mActivity : getContext();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mLoadError = false;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Hash routes of the H5 pages arrive here too. A page already last in the list (a
            // reload, or the page goBack returned to) is not added again.
            if (!isReload && (urlHistoryList.isEmpty() || !url.equals(urlHistoryList.get(urlHistoryList.size() - 1)))) {
                urlHistoryList.add(url);
            }
        }

        /**
         * Main-frame errors only: from API 23 the newer onReceivedError passes only those on.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mLoadError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mErrorView != null) {
                mErrorView.setVisibility(mLoadError ? View.VISIBLE : View.GONE);
                if (mLoadError && mErrorText != null) {
                    mErrorText.setText("页面加载失败，请检查网络");
                }
            }
            // The message is handed over once, to the first page that loads.
            if (!mLoadError && !TextUtils.isEmpty(mTimMsg)) {
                loadUrl("javascript:appMessagePush(" + new Gson().toJson(mTimMsg) + ")");
                mTimMsg = null;
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mShowProgress) {
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                mProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mTitleView != null && TextUtils.isEmpty(mPageType) && !TextUtils.isEmpty(title)) {
                mTitleView.setText(title);
            }
        }
    }

    /**
     * 网页上的返回键
     */
    public interface OnWebViewBackListener {
        void onBack();
    }
}
