/*
 * Robolectric tests that act as a web page inside the app. Each one builds WebViewActivity or
 * AllAgreementActivity, takes the JsWebInterface registered under the name "android" on its web
 * view, and calls bridge methods with the JSON a page would send. They then check started intents,
 * shown dialogs, toasts, the last URL loaded into the web view, and the requests logged by
 * ApiStubServer. Work the app posts or sends over the network is only visible after idling the
 * main looper or calling AppTestSupport.settle(). Further tests cover product sharing, member card
 * and gift dialogs, and how the app handles answer codes 1, 3, 4, 5 and 14.
 */
package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.imageSelect.ImageSelectActivity;
import com.obronex.ysproject.dialog.ChoosePhoneDialog;
import com.obronex.ysproject.dialog.ChoosePicDialog;
import com.obronex.ysproject.dialog.PayPurchaseDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.live.LiveAudienceActivity;
import com.obronex.ysproject.ui.ForceUpdateActivity;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.order.StarAgreementActivity;
import com.obronex.ysproject.ui.user.idcard.AuthenticationActivity;
import com.obronex.ysproject.ui.order.CheckLogisticsActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.order.ShopCarActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.ui.user.qr.MyQrcodeActivity;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.OneOptionDialog;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.umeng.socialize.media.UMWeb;
import com.obronex.ysproject.dialog.GiveProjectDialog;
import com.obronex.ysproject.dialog.PrePosterDialog;
import com.obronex.ysproject.dialog.ShareNewDialog;
import com.obronex.ysproject.ui.order.ListProjectActivity;
import com.obronex.ysproject.ui.user.refillcard.RefillCardActivity;
import com.obronex.ysproject.dialog.ProductShareDialog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.dialog.ShareSoundSleepDialog;
import com.obronex.ysproject.server.ApiStubServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.start.SplashActivity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.webview.JsWebInterface;
import com.obronex.ysproject.ui.user.webview.MyWebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the web pages, the JavaScript bridge and sharing (L, M), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareJobsTest {
    /**
     * A local android.resource URI for the app's own launcher icon. Every picture field a test
     * hands to the page methods uses it, so picture loading never needs a network host.
     */
    private static final String IMAGE = "android.resource://com.obronex.ysproject/mipmap/ic_launcher";
    /**
     * The hash-route query holds shopId=7 and type=2. webHostLoadsPageAndBridgeGivesParams expects
     * both back from jsToAppMethodParams as JSON string values ("7", "2"), even though they look
     * numeric in the URL.
     */
    private static final String PAGE = "https://test.shop.example/appH5/#/friendsList?shopId=7&type=2";

    @Before
    public void setUp() {
        // privacyLinkOpensAgreementPage calls freshStart(false) again to reach the splash screen's
        // privacy dialog. Every other test runs in the state that true sets up here.
        AppTestSupport.freshStart(true);
        // urlHistoryList is a static list, so pages opened by earlier tests in the same run would
        // stay in it. Clearing it gives each host an empty history, which pageFinishClosesHost
        // relies on to find no page to go back to.
        MyWebView.urlHistoryList.clear();
    }

    // L1: the H5 host loads the URL its caller hands on, and the bridge gives the page the URL's parameters.
    @Test
    public void webHostLoadsPageAndBridgeGivesParams() {
        WebViewActivity web = openWeb(PAGE);
        MyWebView view = web.findViewById(R.id.agreement_webview);
        // The host loads exactly the URL in its WEB_URL extra and adds no query of its own. The
        // privacy page, by contrast, gets a token and device query appended.
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        // The parameters come back as one JSON string. The checks below use contains, so neither
        // key order nor other keys affect the result.
        String params = bridge(web).jsToAppMethodParams();
        assertTrue(params.contains("\"shopId\":\"7\""));
        assertTrue(params.contains("\"type\":\"2\""));
    }

    // L1: the page routes to a goods detail through JumpMethod; without isJump nothing opens.
    @Test
    public void pageRoutesToGoodsDetail() {
        WebViewActivity web = openWeb(PAGE);
        // With isJump false the call must start nothing. getNextStartedActivity removes what it
        // returns, so the null check also shows that building the host left no intent queued.
        bridge(web).jsToAppMethod("{\"isJump\":false,\"jumpType\":\"good\",\"url\":\"31\"}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The "url" field of a good jump carries the goods id. Here "31" must arrive as the
        // foodsId extra of ProductDetileActivity.
        bridge(web).jsToAppMethod("{\"isJump\":true,\"jumpType\":\"good\",\"url\":\"31\"}");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("foodsId"));
    }

    // L1: the page hands a link's query to the app's router, which opens the good it names.
    @Test
    public void pageJumpGoesThroughTheRouter() {
        WebViewActivity web = openWeb(PAGE);
        // The argument is a bare query string, not JSON. The router reads busType=goodShare and
        // opens the good named by goodId, traced here from goodId=31 to foodsId "31".
        bridge(web).jsToAppJump("busType=goodShare&goodId=31");
        assertEquals("31", started(ProductDetileActivity.class).getStringExtra("foodsId"));
    }

    // L1: the page's login call opens the login screen, marked as coming from a page.
    @Test
    public void pageLoginCallOpensLogin() {
        WebViewActivity web = openWeb(PAGE);
        // The same call starts the page-login flow that loginFromPageHandsTokenToPage later
        // completes with a loginSuccess message.
        bridge(web).jsToAppGoLogin();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra named "draw" carries the value "draw". It marks a login started from a page
        // rather than from a native screen.
        assertEquals("draw", next.getStringExtra("draw"));
    }

    // L1: a page opens a project or a good by its kind.
    @Test
    public void pageOpensProjectOrGoodDetail() {
        WebViewActivity web = openWeb(PAGE);
        // goodType "project" routes to the store's project detail. goodId becomes projectId and
        // shopId passes through unchanged.
        bridge(web).jsOpenGoodDetileMethod("{\"goodType\":\"project\",\"goodId\":\"P5\",\"shopId\":\"S5\"}");
        Intent project = started(StoreProductDetileActivity.class);
        assertEquals("S5", project.getStringExtra("shopId"));
        assertEquals("P5", project.getStringExtra("projectId"));
        // goodType "good" routes to ProductDetileActivity and keeps busType. busData is sent as
        // well, but only foodsId and busType are checked.
        bridge(web).jsOpenGoodDetileMethod("{\"goodType\":\"good\",\"goodId\":\"G5\",\"busType\":\"meetingGood\",\"busData\":\"M1\"}");
        Intent good = started(ProductDetileActivity.class);
        assertEquals("G5", good.getStringExtra("foodsId"));
        assertEquals("meetingGood", good.getStringExtra("busType"));
    }

    // L1: the page's plain routes: courier, order list, cart, chat with the shop owner, coupon use, live.
    @Test
    public void pageRoutesOpenTheirScreens() {
        WebViewActivity web = openWeb(PAGE);
        JsWebInterface bridge = bridge(web);
        // "params" is a JSON object encoded as a string inside the outer JSON, hence the doubled
        // escaping. Its courierCode and mobile end up in the SearchBean extra.
        bridge.jsToAppJumpWithParams("{\"jumpType\":\"CourierInfo\",\"params\":\"{\\\"courierCode\\\":\\\"SF100\\\",\\\"mobile\\\":\\\"13800000000\\\"}\"}");
        // These routes show up as started intents only after the main looper runs its pending
        // work, so every bridge call below is followed by an idle before started() is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The courier info travels as one serializable SearchBean under the extra name
        // "courierCode", not as separate string extras.
        SearchBean courier = (SearchBean) started(CheckLogisticsActivity.class).getSerializableExtra("courierCode");
        assertEquals("SF100", courier.courierCode);
        assertEquals("13800000000", courier.mobile);
        bridge.jsToOrderList("{\"index\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        // The page's index 2 becomes the "position" extra. The default of -1 makes a missing extra
        // fail instead of reading as zero.
        assertEquals(2, started(AllOrderActivity.class).getIntExtra("position", -1));
        bridge.jsToAppShoppingCart();
        shadowOf(Looper.getMainLooper()).idle();
        // The cart route carries no extras worth checking. started() only confirms the screen
        // class and consumes the intent so that later checks see later starts.
        started(ShopCarActivity.class);
        bridge.jsToContactAdminCustomer("{\"id\":\"u77\",\"userName\":\"店主小王\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = started(C2CRoomActivity.class);
        assertEquals("u77", chat.getStringExtra("friendId"));
        // The page's id and userName become the chat screen's friendId and friendName extras.
        assertEquals("店主小王", chat.getStringExtra("friendName"));
        // suitType "assignShop" opens the named shop's detail with its shopId. The next call, with
        // "allShop", opens MainActivity on its shop tab instead.
        bridge.jsToCouponSkip("{\"suitType\":\"assignShop\",\"shopId\":\"S8\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S8", started(StoreDetileActivity.class).getStringExtra("shopId"));
        bridge.jsToCouponSkip("{\"suitType\":\"allShop\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shop", started(MainActivity.class).getStringExtra("couponPoision"));
        // btnParams is again a JSON string inside JSON. Its userName ends up on the live bean's
        // liveUser, while liveId sits on the bean itself.
        bridge.jsToLive("{\"liveId\":\"L3001\",\"btnParams\":\"{\\\"userId\\\":\\\"d501\\\",\\\"userName\\\":\\\"Dr. Lin\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        LiveBean.DataBean live = (LiveBean.DataBean) started(LiveAudienceActivity.class).getSerializableExtra("detailData");
        assertEquals("L3001", live.liveId);
        assertEquals("Dr. Lin", live.liveUser.userName);
    }

    // L1: the page's order goes to the confirm screen as one order of its goods.
    @Test
    public void pageOrderOpensConfirmScreen() {
        WebViewActivity web = openWeb(PAGE);
        // The goods list and ids form one order. paySource is expected to come out separately as
        // the "from" extra.
        bridge(web).jsToConfirmAnOrder("{\"shopId\":\"S5\",\"waitPayCode\":\"W9\",\"paySource\":\"reservationOrder\","
                + "\"goods\":[{\"goodId\":\"G5\",\"skuId\":\"K5\",\"buyNum\":2}]}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent order = started(ConfirmOrderActivity.class);
        assertEquals("reservationOrder", order.getStringExtra("from"));
        assertEquals("W9", order.getStringExtra("waitPayCode"));
        String map = order.getStringExtra("map");
        // The "map" extra is JSON of the order. It must hold shopId, the good's goodId and
        // waitPayCode, and the later check shows that paySource was moved out of it.
        assertTrue(map, map.contains("\"shopId\":\"S5\"") && map.contains("\"goodId\":\"G5\"") && map.contains("\"waitPayCode\":\"W9\""));
        assertFalse(map, map.contains("paySource"));
    }

    // L1: the shop admin's purchase is paid through the pay dialog (WeChat chosen; it stays unpaid here).
    @Test
    public void pagePurchasePaysThroughDialog() {
        // Registers the WeChat package first, so the pay dialog's WeChat choice is not stopped by
        // an installed-app check.
        installWeChat();
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppShopAdminPay("{\"orderId\":\"O7\",\"purchaseId\":\"B7\",\"payAmount\":\"88\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayPurchaseDialog);
        // The page's payAmount "88" is shown with the currency sign and two decimals, "¥88.00".
        assertEquals("¥88.00", ((TextView) dialog.findViewById(R.id.pay_payAmount)).getText().toString());
        // Pressing pay sends payPurchase. settle() lets the request reach the server before the
        // log is read.
        dialog.findViewById(R.id.pay_gopay).performClick();
        AppTestSupport.settle();
        String sent = AppTestSupport.server().getRequests().toString();
        // Each logged request reads "METHOD path {key=value, ...}". The checks test single fields,
        // so extra parameters or their order do not matter.
        assertTrue(sent, sent.contains("POST /shopAdmin/purchase/payPurchase {") && sent.contains("orderId=O7")
                && sent.contains("purchaseId=B7") && sent.contains("payType=weixin"));
    }

    // L1: a phone number on the page opens the dialer through the phone dialog.
    @Test
    public void pagePhoneCallOpensDialer() {
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToPhoneCall("{\"phone\":\"4008001234\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChoosePhoneDialog);
        // The dialog's call entry starts ACTION_DIAL with a tel: URI built from the page's phone.
        // The check after it shows that the dialog closes itself.
        dialog.findViewById(R.id.phone_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    // L1: pictures chosen for the page are uploaded and handed back to it.
    @Test
    public void pageFileChoiceUploadsPicture() throws Exception {
        // The upload answer's data holds the picture URL that the page must get back.
        AppTestSupport.server().answer("/web/file/uploadImg", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":\"https://img.example/a.png\"}");
        WebViewActivity web = openWeb(PAGE);
        // type "pic" leads to the picture-choice dialog. fileNum "3" is passed on, but the album's
        // limit is not checked here.
        bridge(web).jsToFileChoose("{\"type\":\"pic\",\"fileNum\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChoosePicDialog);
        dialog.findViewById(R.id.pic_choose_picture).performClick();
        // Choosing pictures opens ImageSelectActivity for a result with request code 0.
        // receiveResult below answers that same intent.
        ShadowActivity.IntentForResult album = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(0, album.requestCode);
        // A three-byte temp file is enough here, since the test checks only that an upload request
        // is sent and what the page receives.
        File picture = File.createTempFile("pic", ".png");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // The album result lists the chosen paths under the "result" extra. Delivering it triggers
        // the upload.
        shadowOf(web).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        AppTestSupport.settle();
        assertTrue(AppTestSupport.server().getRequests().toString().contains("POST /web/file/uploadImg"));
        // The uploaded URL is percent-encoded before it is put into the script call, so ':'
        // becomes %3A and '/' becomes %2F, and no quote in it can end the JS string.
        assertEquals("javascript:onNativeUploadResult('https%3A%2F%2Fimg.example%2Fa.png')",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
    }

    // L1: the page's scan goes to the capture screen and its result back to the page; without the camera a toast.
    @Test
    public void pageScanHandsResultToPage() {
        WebViewActivity web = openWeb(PAGE);
        // The camera permission is not granted at first, so the call only shows the toast. The
        // same call is repeated after granting it.
        bridge(web).jsToAppScanning("{\"preIndex\":\"1\",\"curIndex\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有权限访问摄像头，请手动授予权限", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        bridge(web).jsToAppScanning("{\"preIndex\":\"1\",\"curIndex\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // With the permission granted, the capture screen is opened for a result on the web host
        // itself.
        ShadowActivity.IntentForResult capture = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MyQrcodeActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The scan text under SCAN_RESULT becomes "snr" in the JSON handed to onNativeScanResult,
        // together with preIndex and curIndex echoed from the page's request.
        shadowOf(web).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN-42"));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf((android.webkit.WebView) web.findViewById(R.id.agreement_webview)).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onNativeScanResult('{") && js.contains("\"snr\":\"SN-42\"")
                && js.contains("\"preIndex\":\"1\"") && js.contains("\"curIndex\":\"2\""));
    }

    // L1: the page closes its host when there is no page to go back to.
    @Test
    public void pageFinishClosesHost() {
        WebViewActivity web = openWeb(PAGE);
        // The history list is empty after setUp, so finishing cannot step back to an earlier page
        // and the host activity finishes.
        bridge(web).jsFinish();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    // L1: the page's group-buy share fetches the activity picture and offers it in the share dialog.
    @Test
    public void pageGroupShareFetchesActivityPicture() {
        ApiStubServer server = AppTestSupport.server();
        // The getShare answer's data is a Base64 PNG, the picture offered in the share dialog.
        server.answer("/web/share/getShare", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":\"" + posterBase64() + "\"}");
        WebViewActivity web = openWeb(PAGE);
        // An activity share of type "group" posts busId and activityType to getShare. The dialog
        // appears only after settle() has let the answer arrive.
        bridge(web).jsToAppActivityShare("{\"busType\":\"activity\",\"busId\":\"3\",\"activityType\":\"group\"}");
        AppTestSupport.settle();
        String sent = server.getRequests().toString();
        assertTrue(sent, sent.contains("POST /web/share/getShare {") && sent.contains("busId=3") && sent.contains("activityType=group"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // L1: the page's own share goes to WeChat as a mini-program card, to Moments as a web card, or to the album.
    @Test
    public void pageActivityShareByKind() {
        installWeChat();
        WebViewActivity web = openWeb(PAGE);
        // type "wechatFrend" with shareType "miniWx" becomes a mini-program card sent to WeChat
        // friends. Its title comes from shareTitle and its path from miniWxShareUrl.
        bridge(web).jsToAppActivityNewShare("{\"type\":\"wechatFrend\",\"shareType\":\"miniWx\",\"shareUrl\":\"https://h5.example/g/3\","
                + "\"shareTitle\":\"一起拼团\",\"shareContent\":\"还差一人\",\"miniWxShareImg\":\"" + IMAGE + "\",\"miniWxShareUrl\":\"pages/group/index?id=3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShareAction share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        UMMin card = (UMMin) share.getMedia();
        assertEquals("一起拼团", card.getTitle());
        assertEquals("pages/group/index?id=3", card.getPath());
        // This toast text is what the app shows when the share reports success.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // type "wechatCircle" with shareType "h5" becomes a web card for Moments whose URL is the
        // page's shareUrl.
        bridge(web).jsToAppActivityNewShare("{\"type\":\"wechatCircle\",\"shareType\":\"h5\",\"shareUrl\":\"https://h5.example/g/3\","
                + "\"shareTitle\":\"一起拼团\",\"shareImg\":\"" + IMAGE + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertTrue(share.getMedia() instanceof UMWeb);
        assertEquals("https://h5.example/g/3", share.getMedia().toUrl());
        // type "album" with Base64 data skips the platforms and opens the product share dialog for
        // saving the picture.
        bridge(web).jsToAppActivityNewShare("{\"type\":\"album\",\"base64\":\"" + posterBase64() + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProductShareDialog);
    }

    // L1: the lottery result's share opens the share dialog with the page's pictures.
    @Test
    public void pageDrawResultOpensShareDialog() {
        WebViewActivity web = openWeb(PAGE);
        // All three pictures point at the local resource, so the share dialog can open after a
        // looper idle alone.
        bridge(web).jsToDrawhare("{\"shareImg\":\"" + IMAGE + "\",\"goodsImg\":\"" + IMAGE + "\",\"qrImg\":\"" + IMAGE + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // L1: a long press on a page picture offers to save it to the album. (Saving itself stops in the platform's
    // media stream, which needs java.io opened to Robolectric: see the report.)
    @Test
    public void pageImageLongPressOffersSaving() {
        WebViewActivity web = openWeb(PAGE);
        // The picture arrives as a data: URI with a Base64 PNG. The long press only offers the
        // save option, shown as the dialog's single text.
        bridge(web).jsToImageLongPress("{\"type\":\"base64\",\"data\":\"data:image/png;base64," + posterBase64() + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OneOptionDialog);
        assertEquals("保存图片至相册", ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
    }

    // L1: the page asks where the user is: without permission the app explains first; with it the page gets lon,lat.
    @Test
    public void pageLocationAsksThenHandsPosition() {
        WebViewActivity web = openWeb(PAGE);
        // Without a location permission the app first shows its explaining dialog rather than
        // asking the system or answering the page.
        bridge(web).jsToGetLocation();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDailog);
        assertEquals("开启位置权限", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        // Both fine and coarse location are granted, then GPS is enabled and given a last known
        // fix at latitude 31.25 and longitude 121.5.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        here.setTime(1000L);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        bridge(web).jsToGetLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // The page gets longitude first: 121.5 then 31.25, joined by a comma, as the single string
        // argument of appToLocation.
        assertEquals("javascript:appToLocation('121.5,31.25')",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
    }

    // L1: the page's route opens the installed map app after the user agrees; an absent map app does nothing.
    @Test
    public void pageMapOpensInstalledMapApp() {
        WebViewActivity web = openWeb(PAGE);
        // Clears any dialog recorded so far, so the null check below proves the first map call
        // showed nothing.
        ShadowDialog.reset();
        // No map app is installed yet, so type "gaode" leads to no dialog and no intent.
        bridge(web).jsToMapApp("{\"type\":\"gaode\",\"lat\":\"31.2\",\"lon\":\"121.4\",\"address\":\"人民广场\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Installing the package this type maps to makes the same call show the confirm dialog.
        // Its OK button then starts the route.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        bridge(web).jsToMapApp("{\"type\":\"gaode\",\"lat\":\"31.2\",\"lon\":\"121.4\",\"address\":\"人民广场\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("即将跳转到高德地图", ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route URI takes dlat, dlon and dname from the page's lat, lon and address, with
        // fixed dev=0 and t=0 values appended.
        assertEquals("amapuri://route/plan/?dlat=31.2&dlon=121.4&dname=人民广场&dev=0&t=0", route.getDataString());
    }

    // L1: a file the page offers is downloaded from its address and opened with its type.
    @Test
    public void pageDownloadOpensFile() {
        // The base URL comes from the ysproject.baseUrl system property. "/+$" strips one or more
        // trailing slashes, so a value ending in "//" still gives the single-slash path the
        // request log is checked for.
        String url = System.getProperty("ysproject.baseUrl").replaceAll("/+$", "") + "/download/guide-file";
        WebViewActivity web = openWeb(PAGE);
        // Clearing earlier starts means the next started intent read below is the one that opens
        // the downloaded file.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bridge(web).jsToDownloadFile("{\"url\":\"" + url + "\",\"fileName\":\"睡眠指南.pdf\"}");
        AppTestSupport.settle();
        assertTrue(AppTestSupport.server().getRequests().toString().contains("GET /download/guide-file"));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The MIME type follows the file name's .pdf extension. The data is a content URI from the
        // app's file provider, not a file path.
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getDataString(), open.getDataString().startsWith("content://com.obronex.ysproject.fileprovider/"));
    }

    // L1: a package the page offers is installed only as this app's update; another is refused.
    @Test
    public void pageDownloadInstallsNoOtherPackage() {
        // An .apk file goes through the same download. Because it is not this app's own update, it
        // is refused with a toast and no installer is started.
        String url = System.getProperty("ysproject.baseUrl").replaceAll("/+$", "") + "/download/tool";
        WebViewActivity web = openWeb(PAGE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bridge(web).jsToDownloadFile("{\"url\":\"" + url + "\",\"fileName\":\"tool.apk\"}");
        AppTestSupport.settle();
        assertEquals("安装包无效", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // L1: binding WeChat: the page asks, and the code WeChat hands back (through WXEntryActivity) is sent to bind.
    @Test
    public void pageBindWeChatSendsCode() {
        ApiStubServer server = AppTestSupport.server();
        WebViewActivity web = openWeb(PAGE);
        // The bind request goes out first. The code then comes back through
        // WXEntryActivity.onResp, as WeChat would return it.
        bridge(web).jsToAppActivityBindWeChat();
        shadowOf(Looper.getMainLooper()).idle();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-5";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        AppTestSupport.settle();
        // contains on the request list needs an exact entry, so the bind must post the code and
        // nothing else.
        assertTrue(server.getRequests().toString(), server.getRequests().contains("POST /web/user/bindWx {code=wx-code-5}"));
        assertEquals("绑定微信成功", ShadowToast.getTextOfLatestToast());
    }

    // L1: after a login started by the page, the page gets the new token.
    @Test
    public void loginFromPageHandsTokenToPage() {
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppGoLogin();
        // The new token is stored before the message is sent. The page can only get "token-2002"
        // from there, since the message itself carries just "loginSuccess".
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-2002");
        // No idle follows, so the host answers the message within this call by loading
        // appToJsMethod with the stored token.
        LoginObserverManager.getInstance().sendMsg("loginSuccess");
        assertEquals("javascript:appToJsMethod('token-2002')",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
    }

    // L1 on the plain H5 host: the lottery page's order goes to the confirm screen; a refused order shows its words.
    @Test
    public void lotteryPageOrderOpensConfirmScreen() {
        AllAgreementActivity page = openAgreement();
        JsWebInterface bridge = bridge(page);
        // A code other than "0" shows the page's msg as a toast and starts nothing. openAgreement
        // cleared earlier starts, so the null check concerns this call alone.
        bridge.jsToOrderConfirm("{\"code\":\"1\",\"msg\":\"奖品已领完\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("奖品已领完", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Code "0" opens the confirm screen with "from" set to "car" and the whole answer passed
        // as a BaseEntity under topayBean. Its payAmount "0.01" is read back from there.
        bridge.jsToOrderConfirm("{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"payAmount\":\"0.01\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent order = started(ConfirmOrderActivity.class);
        assertEquals("car", order.getStringExtra("from"));
        assertEquals("0.01", ((BaseEntity) order.getSerializableExtra("topayBean")).data.payAmount);
    }

    // L1 on the plain H5 host: a news page opens its good and shares its picture.
    @Test
    public void newsPageOpensGoodAndSharesPicture() {
        AllAgreementActivity page = openAgreement();
        JsWebInterface bridge = bridge(page);
        // With no goodType the call falls back to the goods detail, so goodId "G8" becomes
        // foodsId.
        bridge.jsOpenGoodDetileMethod("{\"goodId\":\"G8\"}");
        assertEquals("G8", started(ProductDetileActivity.class).getStringExtra("foodsId"));
        // busType "newsInfo" with a Base64 shareImg opens the share dialog straight away, with no
        // server request.
        bridge.jsToAppShare("{\"busType\":\"newsInfo\",\"shareImg\":\"" + posterBase64() + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // L2: the privacy link of the first-run dialog opens the policy page with its title and the app's query.
    @Test
    public void privacyLinkOpensAgreementPage() {
        // false sets up a first run, so the splash screen shows its privacy dialog after settle().
        AppTestSupport.freshStart(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        // Characters 54 to 62 of the dialog text are where the privacy link's clickable span sits.
        // If the text changes, this range must move with it, or the array is empty and the index
        // fails.
        text.getSpans(54, 62, ClickableSpan.class)[0].onClick(content);
        // followStart turns the intent the span started into a running activity, so its title and
        // web view can be read.
        Activity page = AppTestSupport.followStart();
        assertTrue(page instanceof AllAgreementActivity);
        assertEquals("用户隐私政策", ((TextView) page.findViewById(R.id.common_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.agreement_webview)).getLastLoadedUrl();
        // The policy URL gets the login token appended as a query, followed by the platform tag
        // and the device id checked next.
        assertTrue(url, url.startsWith("https://www.app.example//h5/#/Privacy?token="));
        assertTrue(url, url.contains("&mxt_from=android&deviceId="));
    }

    // L1 + M1: the page asks for a draw share; the share dialog sends the card to WeChat through Umeng.
    @Test
    public void pageShareSendsCardToWeChat() {
        installWeChat();
        WebViewActivity web = openWeb(PAGE);
        // Both pictures are local, and settle() covers any loading the share dialog starts before
        // it is read.
        bridge(web).jsToAppShare("{\"shareImg\":\"" + IMAGE + "\",\"qrImg\":\"" + IMAGE + "\"}");
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        // shareEntry finds the grid item by its visible label and clicks its clickable layout, as
        // a user would.
        shareEntry(dialog, "微信好友").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareAction share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertTrue(share.getMedia() instanceof UMImage);
        // A successful share closes the dialog and shows the success toast.
        assertFalse(dialog.isShowing());
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
    }

    // L1 + M1: the page asks for a poster; the server's picture goes to Moments.
    @Test
    public void pagePosterIsFetchedAndSharedToMoments() {
        installWeChat();
        ApiStubServer server = AppTestSupport.server();
        // The poster answer is a Base64 PNG, shared as a picture rather than a card.
        server.answer("/web/share/getShareImg", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":\"" + posterBase64() + "\"}");
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppNewShare("{\"busType\":\"article\",\"busId\":\"9\"}");
        AppTestSupport.settle();
        // The exact log entry shows that only busId and busType are posted for the poster.
        assertTrue(server.getRequests().toString(), server.getRequests().contains("POST /web/share/getShareImg {busId=9, busType=article}"));
        // The entry labelled for Moments sends the fetched poster there as a picture.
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
        // The save entry closes the share dialog and hands the poster on to a newly shown
        // ProductShareDialog.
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
        // shareType "soundSleep" opens its own share dialog. The request names no user, so userId
        // 1001 in the card path comes from the app side.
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

    // M2: the product's share sends a mini-program card of the good to WeChat.
    @Test
    public void productShareSendsMiniProgramCard() {
        installWeChat();
        // openProduct stores a token and opens good 101, so the card checked below names that
        // good.
        Activity detail = openProduct();
        detail.findViewById(R.id.product_first_share).performClick();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareNewDialog);
        // This test sets no getShareObj answer, and the photo entry is hidden. The next test gets
        // the entry by answering with a poster.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_share_photo).getVisibility());
        dialog.findViewById(R.id.ll_share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareAction share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        UMMin card = (UMMin) share.getMedia();
        // The card's title and path match good 101: the path carries goodId=101.
        assertEquals("智能止鼾枕", card.getTitle());
        assertEquals("pages/good/detail?goodId=101", card.getPath());
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
    }

    // M2: a share with a poster offers it; the poster is drawn from the pictures and the QR code and shown.
    @Test
    public void productPosterIsDrawnAndShown() throws IOException {
        // ApiStubServer answers with JSON, so the poster pictures come from a separate local
        // server. It is stopped in finally.
        HttpServer pictures = pictureServer();
        try {
            // The URL uses the port the system chose, since the picture server binds port 0.
            String picture = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/poster.png";
            // The poster is declared 400x600 with a 100-wide QR code at 20,20. The source picture
            // is only 60x60, so the 400 and 600 checked later come from these fields and not from
            // the picture.
            AppTestSupport.server().answer("/web/share/getShareObj", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{"
                    + "\"qrCodeContent\":\"https://www.appdomain.example/app?busType=goodShare&goodId=101\",\"wxFriendMiniTitle\":\"智能止鼾枕\","
                    + "\"wxFriendMiniImg\":\"" + picture + "\",\"shareUserName\":\"小林\",\"poster\":{\"img\":\"" + picture + "\","
                    + "\"width\":400,\"height\":600,\"qrPositionX\":20,\"qrPositionY\":20,\"qrWidth\":100}}}");
            Activity detail = openProduct();
            detail.findViewById(R.id.product_first_share).performClick();
            AppTestSupport.settle();
            Dialog share = ShadowDialog.getLatestDialog();
            // The photo entry closes the share dialog. The poster dialog appears only once its
            // pictures have loaded on other threads, hence posterDialog's polling.
            share.findViewById(R.id.ll_share_photo).performClick();
            AppTestSupport.settle();
            assertFalse(share.isShowing());
            Dialog poster = posterDialog();
            android.graphics.drawable.BitmapDrawable drawn =
                    (android.graphics.drawable.BitmapDrawable) ((ImageView) poster.findViewById(R.id.iv_poster)).getDrawable();
            assertEquals(400, drawn.getBitmap().getWidth());
            assertEquals(600, drawn.getBitmap().getHeight());
        } finally {
            // stop(0) frees the port and server thread at once, even when an assertion above has
            // failed.
            pictures.stop(0);
        }
    }

    // M4: the server's word about the phone number stays in the give dialog.
    @Test
    public void memberCardGiveShowsServerWordOnPhone() {
        // The answer has code 0 and success true, yet its msg is shown under the phone field and
        // the dialog stays open.
        AppTestSupport.server().answer("/web/code/giveOut", "{\"code\":0,\"success\":true,\"msg\":\"该手机号尚未注册\"}");
        RefillCardActivity cards = Robolectric.buildActivity(RefillCardActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView rows = cards.findViewById(R.id.refill_card_list);
        // The first card row's button opens the give dialog. The rows come from the server's
        // answers after settle().
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.refill_card_gobuy).performClick();
        Dialog give = ShadowDialog.getLatestDialog();
        ((EditText) give.findViewById(R.id.give_cashcoupon_input_userPhone)).setText("13900000000");
        shadowOf(Looper.getMainLooper()).idle();
        give.findViewById(R.id.give_cashcoupon_input_ok).performClick();
        AppTestSupport.settle();
        assertTrue(AppTestSupport.server().getRequests().toString().contains("/web/code/giveOut"));
        assertEquals("该手机号尚未注册", ((TextView) give.findViewById(R.id.give_cashcoupon_error_user)).getText().toString());
        assertTrue(give.isShowing());
    }

    // M4: a gift's count stays between 1 and the uses left.
    @Test
    public void giftCountStaysWithinUsesLeft() {
        // The project has 5 uses with 3 used, and usableNum 2 sets the gift's upper limit.
        AppTestSupport.server().answer("/web/orderInfo/listProj", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[{\"id\":\"9601\","
                + "\"goodName\":\"肩颈理疗\",\"num\":\"5\",\"usedNum\":\"3\",\"usableNum\":2,\"busType\":\"order\",\"goodImg\":\"" + IMAGE + "\"}]}}");
        ListProjectActivity projects = Robolectric.buildActivity(ListProjectActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = projects.findViewById(R.id.projects_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.give_layout).performClick();
        AppTestSupport.settle();
        Dialog give = ShadowDialog.getLatestDialog();
        assertTrue(give instanceof GiveProjectDialog);
        RecyclerView gifts = give.findViewById(R.id.goods_list);
        View row = gifts.findViewHolderForAdapterPosition(0).itemView;
        // The count starts at 1, so decreasing is refused with the minimum toast.
        row.findViewById(R.id.ac_delete_nums).performClick();
        assertEquals("套餐次数不能少于1", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.ac_add_nums).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again because the change can rebind the adapter item and leave the
        // old view stale. The count goes from 1 to 2.
        row = gifts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2", ((TextView) row.findViewById(R.id.ac_num)).getText().toString());
        // At 2 the count equals usableNum, so a further increase is refused with the limit toast.
        row.findViewById(R.id.ac_add_nums).performClick();
        assertEquals("套餐次数已达上限", ShadowToast.getTextOfLatestToast());
    }

    // L3: an answer with code 1 clears the token and sends the user to log in again.
    @Test
    public void codeOneAnswerLeadsToLogin() {
        // A stored token makes the clearing visible: after code 1 the token reads as the empty
        // string.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
        AppTestSupport.server().answer("/web/share/getShareImg", "{\"code\":1,\"success\":false,\"msg\":\"login again\"}");
        WebViewActivity web = openWeb(PAGE);
        // Clears starts from opening the host, so the next intent read is the one the code-1
        // answer causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bridge(web).jsToAppNewShare("{\"busType\":\"article\",\"busId\":\"9\"}");
        AppTestSupport.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", UserUtils.getInstance(RuntimeEnvironment.getApplication()).getValue("LOGIN_TOKEN"));
    }

    // L3: code 3 also clears the token and asks for a new login.
    @Test
    public void codeThreeAnswerLeadsToLogin() {
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
        // pageAnswered makes the poster request get code 3. The login screen must be started, and
        // the check after it shows the host keeps running.
        WebViewActivity web = pageAnswered("{\"code\":3,\"success\":false,\"msg\":\"token expired\"}");
        started(LoginActivity.class);
        assertEquals("", UserUtils.getInstance(RuntimeEnvironment.getApplication()).getValue("LOGIN_TOKEN"));
        assertFalse(web.isFinishing());
    }

    // L3: code 4 shows the server's words and opens the certification screen for a result.
    @Test
    public void codeFourAnswerOpensCertification() {
        // Code 4 shows the server's msg and opens certification for a result on the host with
        // request code 1009.
        WebViewActivity web = pageAnswered("{\"code\":4,\"success\":false,\"msg\":\"请先完成实名认证\"}");
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult next = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(AuthenticationActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1009, next.requestCode);
    }

    // L3: code 14 shows the server's words and opens the agreement to accept, for a result.
    @Test
    public void codeFourteenAnswerOpensAgreement() {
        // Code 14 uses the same request code 1009 as code 4, but opens the agreement screen.
        WebViewActivity web = pageAnswered("{\"code\":14,\"success\":false,\"msg\":\"请阅读并同意新协议\"}");
        assertEquals("请阅读并同意新协议", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult next = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(StarAgreementActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1009, next.requestCode);
    }

    // L3: code 5 opens the forced update once; a second code 5 opens nothing.
    @Test
    public void codeFiveAnswerOpensForcedUpdateOnce() {
        // Code 5 opens the forced update. The same request sent again afterwards must start
        // nothing, so the screen opens only once.
        WebViewActivity web = pageAnswered("{\"code\":5,\"success\":false,\"msg\":\"请更新\"}");
        started(ForceUpdateActivity.class);
        bridge(web).jsToAppNewShare("{\"busType\":\"article\",\"busId\":\"9\"}");
        AppTestSupport.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // Without WeChat the share stops with a toast and the dialog stays.
    @Test
    public void shareWithoutWeChatToasts() {
        // WeChat is not registered here, so choosing Moments stops at the not-installed toast and
        // the share dialog stays open.
        WebViewActivity web = openWeb(PAGE);
        bridge(web).jsToAppShare("{\"shareImg\":\"" + IMAGE + "\",\"qrImg\":\"" + IMAGE + "\"}");
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shareEntry(dialog, "朋友圈").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    private static Activity openProduct() {
        // The token is stored before the detail screen is built. settle() then lets its loads
        // finish before a test clicks share.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetileActivity.class).putExtra("foodsId", "101");
        Activity detail = Robolectric.buildActivity(ProductDetileActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return detail;
    }

    /** The poster dialog, once its pictures have come (they load on their own threads). */
    private static Dialog posterDialog() {
        // Up to 50 rounds of settle(). The first shown PrePosterDialog whose poster view has a
        // drawable is returned; otherwise an AssertionError ends the test.
        for (int i = 0; i < 50; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof PrePosterDialog && ((ImageView) dialog.findViewById(R.id.iv_poster)).getDrawable() != null) {
                    return dialog;
                }
            }
            AppTestSupport.settle();
        }
        throw new AssertionError("no poster shown");
    }

    /** Pictures for a poster: the server stand-in answers JSON only, so a small picture server answers here. */
    private static HttpServer pictureServer() throws IOException {
        // A 60x60 PNG is encoded once, and every request on any path gets the same bytes.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue length at
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The length is given up front, so the answer carries a fixed Content-Length. Closing
            // the body stream in try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // No executor is set, so exchanges are handled on the thread the server starts here.
        server.start();
        return server;
    }

    private static String posterBase64() {
        // A 20x30 PNG is Base64-encoded with NO_WRAP, so it has no line breaks and can sit inside
        // a JSON string literal unescaped.
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static void installWeChat() {
        // Registers a package under WeChat's package name so the app's installed check passes.
        // shareWithoutWeChatToasts skips this and gets the not-installed toast.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The share entry of the dialog's grid whose name is the given text. */
    private static View shareEntry(Dialog dialog, String name) {
        // Only children the RecyclerView has laid out are searched, so an entry outside its
        // laid-out area would not be found.
        RecyclerView list = dialog.findViewById(R.id.dialog_share_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (hasText(item, name)) {
                // The item's dialog_share_lay is returned when present, since that layout takes
                // the click; otherwise the item view itself is returned.
                return item.findViewById(R.id.dialog_share_lay) != null ? item.findViewById(R.id.dialog_share_lay) : item;
            }
        }
        // The message gives the number of children searched, which tells an empty grid apart from
        // a wrong label.
        throw new AssertionError("no share entry " + name + " among " + list.getChildCount());
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search: a TextView whose text equals the name matches, and groups are
        // searched child by child.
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

    /** The next screen the app asked to start, which must be of the given class. */
    private static Intent started(Class<? extends Activity> screen) {
        // This removes the intent it returns. If nothing was started, next is null and the line
        // below throws a NullPointerException, which still fails the test.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A page whose poster request (web/share/getShareImg) gets the given answer. */
    private static WebViewActivity pageAnswered(String answer) {
        // The answer is set before the page opens, so the poster request made below gets it.
        AppTestSupport.server().answer("/web/share/getShareImg", answer);
        WebViewActivity web = openWeb(PAGE);
        // Clears starts from opening the host, so callers see only what the answer causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bridge(web).jsToAppNewShare("{\"busType\":\"article\",\"busId\":\"9\"}");
        AppTestSupport.settle();
        return web;
    }

    private static WebViewActivity openWeb(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_URL, url);
        // setup() takes the host through its lifecycle to a resumed, visible state, and settle()
        // finishes the page load before a test calls the bridge.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return web;
    }

    private static AllAgreementActivity openAgreement() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllAgreementActivity.class)
                .putExtra(AllAgreementActivity.WEB_URL, "https://www.appdomain.example//h5/#/lottery").putExtra("title", "抽奖");
        AllAgreementActivity page = Robolectric.buildActivity(AllAgreementActivity.class, intent).setup().get();
        AppTestSupport.settle();
        // Clears what opening the page started, so lotteryPageOrderOpensConfirmScreen's null check
        // concerns only the bridge call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return page;
    }

    private static JsWebInterface bridge(Activity web) {
        // Both hosts keep their web view under agreement_webview. The object registered as
        // "android" is cast to JsWebInterface, so a host registering something else would fail
        // here.
        return (JsWebInterface) shadowOf((android.webkit.WebView) web.findViewById(R.id.agreement_webview))
                .getJavascriptInterface("android");
    }
}
