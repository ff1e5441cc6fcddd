package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.dialog.ProductShareDialog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.dialog.ShareSoundSleepDialog;
import com.obronex.ysproject.server.ApiStubServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.start.SplashActivity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.webview.JsWebInterface;
import com.obronex.ysproject.ui.user.webview.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the web pages, the JavaScript bridge and sharing (L, M), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// Tall enough that the share card below the generated dialog's other views is laid out.
@Config(qualifiers = "h2000dp")
public class WebShareJobsTest {
    private static final String IMAGE = "android.resource://com.obronex.ysproject/mipmap/ic_launcher";
    private static final String PAGE = "https://test.shop.example/appH5/#/friendsList?shopId=7&type=2";

    @Before
    public void setUp() {
        AppTestSupport.freshStart(true);
        MyWebView.urlHistoryList.clear();
    }

    // L1: the H5 host loads the URL its caller hands on, and the bridge gives the page the URL's parameters.
    @Test
    public void webHostLoadsPageAndBridgeGivesParams() {
        WebViewActivity web = openWeb(PAGE);
        MyWebView view = web.findViewById(R.id.agreement_webview);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        String params = bridge(web).jsToAppMethodParams();
        System.out.println("params " + params);
        assertTrue(params.contains("\"shopId\":\"7\""));
        assertTrue(params.contains("\"type\":\"2\""));
    }

    // L1: the page routes to a goods detail through JumpMethod; without isJump nothing opens.
    @Test
    public void pageRoutesToGoodsDetail() {
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppMethod("{\"isJump\":false,\"jumpType\":\"good\",\"url\":\"31\"}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bridge(web).jsToAppMethod("{\"isJump\":true,\"jumpType\":\"good\",\"url\":\"31\"}");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("foodsId"));
    }

    // L1: the page's login call opens the login screen, marked as coming from a page.
    @Test
    public void pageLoginCallOpensLogin() {
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppGoLogin();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("draw", next.getStringExtra("draw"));
    }

    // L2: the privacy link of the first-run dialog opens the policy page with its title and the app's query.
    @Test
    public void privacyLinkOpensAgreementPage() {
        AppTestSupport.freshStart(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        text.getSpans(54, 62, ClickableSpan.class)[0].onClick(content);
        Activity page = AppTestSupport.followStart();
        assertTrue(page instanceof AllAgreementActivity);
        assertEquals("用户隐私政策", ((TextView) page.findViewById(R.id.common_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.agreement_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.app.example//h5/#/Privacy?token="));
        assertTrue(url, url.contains("&mxt_from=android&deviceId="));
    }

    // L1 + M1: the page asks for a draw share; the share dialog sends the card to WeChat through Umeng.
    @Test
    public void pageShareSendsCardToWeChat() {
        installWeChat();
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppShare("{\"shareImg\":\"" + IMAGE + "\",\"qrImg\":\"" + IMAGE + "\"}");
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        shareEntry(dialog, "微信好友").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareAction share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertTrue(share.getMedia() instanceof UMImage);
        assertFalse(dialog.isShowing());
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
    }

    // L1 + M1: the page asks for a poster; the server's picture goes to Moments.
    @Test
    public void pagePosterIsFetchedAndSharedToMoments() {
        installWeChat();
        ApiStubServer server = AppTestSupport.server();
        server.answer("/web/share/getShareImg", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":\"" + posterBase64() + "\"}");
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppNewShare("{\"busType\":\"article\",\"busId\":\"9\"}");
        AppTestSupport.settle();
        assertTrue(server.getRequests().toString(), server.getRequests().contains("POST /web/share/getShareImg {busId=9, busType=article}"));
        shareEntry(ShadowDialog.getLatestDialog(), "朋友圈").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareAction share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertTrue(share.getMedia() instanceof UMImage);
    }

    // M1: saving a fetched poster hands it on to the product share dialog.
    @Test
    public void posterSaveOpensProductShareDialog() {
        AppTestSupport.server().answer("/web/share/getShareImg", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":\"" + posterBase64() + "\"}");
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppNewShare("{\"busType\":\"article\",\"busId\":\"9\"}");
        AppTestSupport.settle();
        Dialog share = ShadowDialog.getLatestDialog();
        shareEntry(share, "保存相册").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProductShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // M3: the page asks for the sleep-endorsement share; its card goes to WeChat as a mini-program.
    @Test
    public void sleepEndorsementSharedAsMiniProgram() {
        installWeChat();
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppDrawShare("{\"shareType\":\"soundSleep\"}");
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareSoundSleepDialog);
        shareEntry(dialog, "微信好友").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareAction share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        UMMin card = (UMMin) share.getMedia();
        assertEquals("我在为好睡眠代言", card.getTitle());
        assertEquals("pages/sleepEndorse/index?userId=1001", card.getPath());
    }

    // L3: an answer with code 1 clears the token and sends the user to log in again.
    @Test
    public void codeOneAnswerLeadsToLogin() {
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
        AppTestSupport.server().answer("/web/share/getShareImg", "{\"code\":1,\"success\":false,\"msg\":\"login again\"}");
        WebViewActivity web = openWeb(PAGE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bridge(web).jsToAppNewShare("{\"busType\":\"article\",\"busId\":\"9\"}");
        AppTestSupport.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", UserUtils.getInstance(RuntimeEnvironment.getApplication()).getValue("LOGIN_TOKEN"));
    }

    // Without WeChat the share stops with a toast and the dialog stays.
    @Test
    public void shareWithoutWeChatToasts() {
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppShare("{\"shareImg\":\"" + IMAGE + "\",\"qrImg\":\"" + IMAGE + "\"}");
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shareEntry(dialog, "朋友圈").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    private static String posterBase64() {
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The share entry of the dialog's grid whose name is the given text. */
    private static View shareEntry(Dialog dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.dialog_share_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (hasText(item, name)) {
                return item.findViewById(R.id.dialog_share_lay) != null ? item.findViewById(R.id.dialog_share_lay) : item;
            }
        }
        throw new AssertionError("no share entry " + name + " among " + list.getChildCount());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static WebViewActivity openWeb(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_URL, url);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return web;
    }

    private static JsWebInterface bridge(WebViewActivity web) {
        return (JsWebInterface) shadowOf((android.webkit.WebView) web.findViewById(R.id.agreement_webview))
                .getJavascriptInterface("android");
    }
}
