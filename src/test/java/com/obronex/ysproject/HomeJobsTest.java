/*
 * Robolectric tests that drive MainActivity, AboutActivity and the screens they open against the
 * ApiStubServer, then check the dialogs, toasts, server requests and started intents that result.
 * setUp resets the app through AppTestSupport.freshStart and stores a login token. Each test then
 * registers JSON answers for chosen API paths, launches a screen with startMain or buildActivity,
 * and inspects the outcome. After every launch, tap or delivered result, the helpers settle the
 * looper so that replies and posted work finish before any assertion. nextStarted and
 * getNextStartedActivity both remove intents from the application's started-activity queue, so
 * within one test the order of such reads matters.
 */
package com.obronex.ysproject;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.dialog.CouponDialog;
import com.obronex.ysproject.dialog.MainAdvDialog;
import com.obronex.ysproject.dialog.NotificationDialog;
import com.obronex.ysproject.dialog.UpdateAppDialog;
import com.obronex.ysproject.entity.AudioListBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.mechine.SleepMusicActivity;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.ui.order.StarAgreementActivity;
import com.obronex.ysproject.ui.user.qr.MyQrcodeActivity;
import com.obronex.ysproject.ui.user.setting.AboutActivity;
import com.obronex.ysproject.utils.music.AudioBroadcastReceiver;
import com.obronex.ysproject.utils.music.AudioMessage;
import com.obronex.ysproject.utils.music.view.DkFloatingView;
import com.obronex.ysproject.utils.music.view.FloatWindow;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.MessageEvent;
import com.obronex.ysproject.view.CommonTabLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab host and what it starts: popup ad, update check, notification prompt, forced
 * agreement, tab events, clipboard command, QR scan and the two routers (QrResolution, JumpMethod).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Spliced inside the braces of every success body, so each answer starts with code 0 and
     * success true. Tests that need a failure write their own code instead, such as 5 or 14.
     */
    private static final String OK = "\"code\":0,\"success\":true,\"msg\":\"ok\"";
    /**
     * answer registers a response body for a path, and getRequests records what the app sent. The
     * tests only match substrings of its toString, such as "POST /web/agreement/saveUserAgreements
     * {agreementIds=A14}".
     */
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        // Runs before each test, so every answer a test registers afterwards is in place before
        // its first launch, and nothing carries over between tests.
        mServer = AppTestSupport.freshStart(true);
        // Stored under LOGIN_TOKEN so requests run as a logged-in user.
        // endedLiveOpensItsStatusPage expects this exact value inside the status-page URL.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
    }

    // ---------- A4 home popup ad ----------

    @Test
    public void popupAdTapOpensItsGood() {
        // Every popup test in this file launches with opentype=push. This ad uses jumpType good,
        // and its url becomes the goods id of the opened page.
        mServer.answer("/web/pictures/getAllPic", "{" + OK + ",\"data\":{\"homePagePopup\":[{\"picId\":\"31\",\"showType\":\"once\","
                + "\"img\":\"android.resource://com.obronex.ysproject/mipmap/ic_launcher\",\"isJump\":true,\"jumpType\":\"good\",\"url\":\"G31\"}]}}");
        startMain(new Intent().putExtra("opentype", "push"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MainAdvDialog);
        tap(dialog.findViewById(R.id.mainadv_image));
        // nextStarted skips any other intents started during launch and stops at the first one for
        // ProductDetileActivity.
        Intent next = nextStarted("ProductDetileActivity");
        assertEquals("G31", next.getStringExtra("foodsId"));
    }

    // ---------- A5 update check ----------

    @Test
    public void newVersionShowsUpdateDialog() {
        // update true with source market should open the update dialog. Tapping it would then hand
        // the market URL to an activity start, as code5OpensForcedUpdateOnce checks.
        mServer.answer("/web/sys/getAppUpdate", "{" + OK + ",\"data\":{\"update\":true,\"forceUpdate\":false,\"version\":\"9.9.9\","
                + "\"msg\":\"修复若干问题\",\"source\":\"market\",\"url\":\"market://details?id=com.obronex.ysproject\"}}");
        startMain(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog);
        // The title joins a fixed prefix with the version from the answer, 9.9.9.
        assertEquals("发现新版本V9.9.9", ((TextView) dialog.findViewById(R.id.dialog_newVersion)).getText().toString());
        assertTrue(mServer.getRequests().toString().contains("/web/sys/getAppUpdate"));
    }

    @Test
    public void localUpdateDownloadsAndInstallsApk() {
        // Install permission is reported as granted, so tapping update goes straight to the
        // download with no settings detour.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Trailing slashes are stripped from the base URL before the path is added, so a base
        // ending in "//" still gives a single slash before "download".
        String apkUrl = System.getProperty("ysproject.baseUrl").replaceAll("/+$", "") + "/download/app.apk";
        mServer.answer("/web/sys/getAppUpdate", "{" + OK + ",\"data\":{\"update\":true,\"forceUpdate\":false,\"version\":\"9.9.9\","
                + "\"msg\":\"修复若干问题\",\"source\":\"local\",\"url\":\"" + apkUrl + "\"}}");
        startMain(new Intent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_app));
        assertTrue(mServer.getRequests().toString().contains("/download/app.apk"));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The first activity started after the download is the installer, recognised by the APK
        // MIME type rather than by a component.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void localUpdateAsksInstallPermissionFirst() {
        // Install permission is reported as missing, so the tap must open the unknown-sources
        // settings for a result and leave the APK undownloaded.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        String apkUrl = System.getProperty("ysproject.baseUrl").replaceAll("/+$", "") + "/download/app.apk";
        mServer.answer("/web/sys/getAppUpdate", "{" + OK + ",\"data\":{\"update\":true,\"forceUpdate\":false,\"version\":\"9.9.9\","
                + "\"msg\":\"修复若干问题\",\"source\":\"local\",\"url\":\"" + apkUrl + "\"}}");
        MainActivity main = startMain(new Intent()).get();
        Dialog first = ShadowDialog.getLatestDialog();
        tap(first.findViewById(R.id.dialog_update_app));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // The settings intent names this app's package, so the system page opens for this app
        // alone.
        assertEquals("package:com.obronex.ysproject", settings.intent.getDataString());
        assertEquals(10086, settings.requestCode);
        assertFalse(mServer.getRequests().toString().contains("/download/app.apk"));
        // Allowed in the settings: back in the app the dialog closes, the check runs again and the APK installs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Delivers the settings result to MainActivity. The test then expects the first dialog to
        // be gone and a fresh UpdateAppDialog, because the update check runs again.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        AppTestSupport.settle();
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof UpdateAppDialog && second != first);
        tap(second.findViewById(R.id.dialog_update_app));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // (the settings screen asked for before is skipped)
        while (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(install.getAction())) {
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI must come from the app's FileProvider authority and end in .apk, and the
        // read-grant flag must be set so the installer can open the file.
        assertTrue(install.getDataString(), install.getDataString().startsWith("content://com.obronex.ysproject.fileprovider/"));
        assertTrue(install.getDataString(), install.getDataString().endsWith(".apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void code5OpensForcedUpdateOnce() {
        // A code 5 failure on the update check makes MainActivity start ForceUpdateActivity.
        mServer.answer("/web/sys/getAppUpdate", "{\"code\":5,\"success\":false,\"msg\":\"请更新\"}");
        startMain(new Intent());
        // The answer is swapped before follow launches the forced screen, so that screen's own
        // update check gets a forced update and not code 5 again.
        mServer.answer("/web/sys/getAppUpdate", "{" + OK + ",\"data\":{\"update\":true,\"forceUpdate\":true,\"version\":\"9.9.9\","
                + "\"msg\":\"必须更新\",\"source\":\"market\",\"url\":\"market://details?id=com.obronex.ysproject\"}}");
        follow("ForceUpdateActivity");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog);
        // With forceUpdate true the close button is hidden, so the dialog offers only the update.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_close).getVisibility());
        tap(dialog.findViewById(R.id.dialog_update_app));
        assertEquals("market://details?id=com.obronex.ysproject",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A second code 5 no longer opens the screen.
        mServer.answer("/web/sys/getAppUpdate", "{\"code\":5,\"success\":false,\"msg\":\"请更新\"}");
        // Same app state, because setUp runs only once per test. A second code 5 launch starts
        // nothing, so the forced screen opens only once.
        startMain(new Intent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aboutLocalUpdateInstallsOnceAllowed() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        String apkUrl = System.getProperty("ysproject.baseUrl").replaceAll("/+$", "") + "/download/app.apk";
        mServer.answer("/web/sys/getAppUpdate", "{" + OK + ",\"data\":{\"update\":true,\"forceUpdate\":false,\"version\":\"9.9.9\","
                + "\"msg\":\"修复若干问题\",\"source\":\"local\",\"url\":\"" + apkUrl + "\"}}");
        // AboutActivity is built on its own, with no MainActivity, and its check runs only when
        // the version row is tapped.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AppTestSupport.settle();
        tap(about.findViewById(R.id.about_check_newversion));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a local source the dialog shows its progress layout before any download.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_progress_layout).getVisibility());
        tap(dialog.findViewById(R.id.dialog_update_app));
        ShadowActivity.IntentForResult settings = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(10086, settings.requestCode);
        // Allowed in the settings; the next tap downloads and installs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // No result is delivered here. The same dialog is tapped again, and this time the
        // permission check passes and the download runs.
        tap(dialog.findViewById(R.id.dialog_update_app));
        assertTrue(mServer.getRequests().toString().contains("GET /download/app.apk"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(install.getAction())) {
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(install.getDataString(), install.getDataString().startsWith("content://com.obronex.ysproject.fileprovider/"));
    }

    @Test
    public void aboutWithoutUpdateSaysCurrent() {
        // update false is the only field that decides this case. The toast appears and no dialog
        // is created at all.
        mServer.answer("/web/sys/getAppUpdate", "{" + OK + ",\"data\":{\"update\":false,\"forceUpdate\":false,\"version\":\"1.0.0\"}}");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AppTestSupport.settle();
        tap(about.findViewById(R.id.about_check_newversion));
        assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---------- A6 notification prompt ----------

    @Test
    public void notificationPromptOpensSettings() {
        // The shadow NotificationManager reports notifications as disabled, and on launch
        // MainActivity shows NotificationDialog.
        notificationsOff();
        startMain(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotificationDialog);
        tap(dialog.findViewById(R.id.notification_open));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void declinedNotificationPromptIsNotShownAgain() {
        notificationsOff();
        startMain(new Intent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.notification_dismiss));
        // Clears the record of shown dialogs, so the null check below sees only dialogs from the
        // second launch, not the dismissed one.
        ShadowDialog.reset();
        startMain(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---------- A7 forced agreement (code 14) ----------

    @Test
    public void code14OpensAgreementAndAcceptSavesIt() {
        // A code 14 failure on the update check starts StarAgreementActivity, which loads its text
        // from getStarAgreement.
        mServer.answer("/web/sys/getAppUpdate", "{\"code\":14,\"success\":false,\"msg\":\"请阅读并同意新协议\"}");
        mServer.answer("/web/agreement/getStarAgreement", "{" + OK + ",\"data\":{\"agreementId\":\"A14\",\"title\":\"用户协议\",\"content\":\"<p>协议</p>\"}}");
        startMain(new Intent());
        // follow builds the agreement screen from the intent the app actually started, so its
        // extras and its request both run.
        Activity agreement = follow("StarAgreementActivity");
        assertTrue(agreement instanceof StarAgreementActivity);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.common_title)).getText().toString());
        tap(agreement.findViewById(R.id.rl_agree));
        // Accepting posts the agreementId from the answer, A14, as agreementIds.
        assertTrue(mServer.getRequests().toString().contains("POST /web/agreement/saveUserAgreements {agreementIds=A14}"));
        // The screen must finish with result code 66 for its caller.
        assertEquals(66, shadowOf(agreement).getResultCode());
    }

    // ---------- C1 tab host ----------

    @Test
    public void tabEventAndNewIntentSwitchTabs() {
        ActivityController<MainActivity> controller = startMain(new Intent());
        CommonTabLayout tabs = controller.get().findViewById(R.id.tab_layout);
        // The valueUser event with mineMain moves the tab layout to index 4 and saves that index
        // under FRAGMENT_POSITION for later launches.
        EventBusUtils.post(new MessageEvent("valueUser", "mineMain"));
        AppTestSupport.settle();
        assertEquals(4, tabs.getCurrentTab());
        assertEquals(4, UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).getIntVaule("FRAGMENT_POSITION"));
        // A new intent whose couponPoision extra is mall moves the same tab layout to index 2,
        // without a new activity.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("couponPoision", "mall"));
        AppTestSupport.settle();
        assertEquals(2, tabs.getCurrentTab());
    }

    // ---------- C2 sleep home ----------

    @Test
    public void sleepHomeBlockOpensItsPage() {
        // Only HomePageBlock1 has an entry. Its customPage url sleep_detect_page should open
        // SleepDetectionActivity when its title is tapped.
        mServer.answer("/web/pictures/getAllPic", "{" + OK + ",\"data\":{\"sleepHomePage\":[],\"activity\":[],\"luckDrawEnter\":[],\"HomePageBlock1\":[{\"picId\":\"41\","
                + "\"title\":\"睡眠检测\",\"img\":\"android.resource://com.obronex.ysproject/mipmap/ic_launcher\",\"isJump\":true,"
                + "\"jumpType\":\"customPage\",\"url\":\"sleep_detect_page\"}],\"HomePageBlock2\":[],\"HomePageBlock3\":[]}}");
        MainActivity main = startMain(new Intent()).get();
        // tapText finds the block's title and climbs to the clickable view that holds it.
        tapText(main, "睡眠检测");
        nextStarted("SleepDetectionActivity");
    }

    // ---------- C3 mall home ----------

    @Test
    public void mallCategoryOpensItsList() {
        // A saved FRAGMENT_POSITION of 2 makes the launch open on the mall tab. This test
        // registers no mall answers.
        UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).saveIntValue("FRAGMENT_POSITION", 2);
        MainActivity main = startMain(new Intent()).get();
        tapText(main, "睡眠枕");
        // The tapped category passes its id on as parentId, and the search bar passes its word on
        // as searchword.
        assertEquals("2", nextStarted("NewLooperListActivity").getStringExtra("parentId"));
        tap(main.findViewById(R.id.main_search));
        assertEquals("呼吸机", nextStarted("SearchActivity").getStringExtra("searchword"));
    }

    // ---------- C4 mine page ----------

    @Test
    public void unreadCountShowsDotOnMinePage() {
        UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).saveIntValue("FRAGMENT_POSITION", 4);
        // Unread counts are reset and the IM login runs before the launch, so the mine page starts
        // with no dot and imTip has a logged-in user to send to.
        MyApp.timUnRead = new BaseEntity.UnRead();
        MyApp.loginIM();
        AppTestSupport.settle();
        ActivityController<MainActivity> controller = startMain(new Intent());
        MainActivity main = controller.get();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(View.GONE, main.findViewById(R.id.mine_message_dot).getVisibility());
        // A tip with p2pNum 2 and consultPrivateNum 1 gives a nonzero unread total, so the page
        // dot and the tab badge at index 4 both show.
        imTip("{\"subType\":\"tip\",\"busType\":\"imTotalUnReadNum\",\"unRead\":{\"p2pNum\":2,\"consultPrivateNum\":1}}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_message_dot).getVisibility());
        assertEquals(View.VISIBLE, tabs.getMsgView(4).getVisibility());
        // All read: both dots go.
        imTip("{\"subType\":\"tip\",\"busType\":\"imTotalUnReadNum\",\"unRead\":{\"p2pNum\":0}}");
        assertEquals(View.GONE, main.findViewById(R.id.mine_message_dot).getVisibility());
        assertEquals(View.GONE, tabs.getMsgView(4).getVisibility());
        // Closed, the mine page stops listening.
        controller.pause().stop().destroy();
        // After destroy no receiver for Broadcast.UN_READ_NUM may stay registered.
        assertEquals(0, AppTestSupport.receivers(Broadcast.UN_READ_NUM));
    }

    // ---------- C5 / N3 clipboard command ----------

    @Test
    public void clipboardCommandOpensItsGood() {
        // getCmdContent turns the copied command into a goodShare link, whose goodId G7 becomes
        // foodsId.
        mServer.answer("/web/sys/getCmdContent", "{" + OK + ",\"data\":\"https://www.appdomain.example/share?busType=goodShare&goodId=G7\"}");
        copy("示例应用:9G7K");
        startMain(new Intent());
        // On launch the clipboard text is posted unchanged as cmd.
        assertTrue(mServer.getRequests().toString().contains("POST /web/sys/getCmdContent {cmd=示例应用:9G7K}"));
        assertEquals("G7", nextStarted("ProductDetileActivity").getStringExtra("foodsId"));
        assertEquals("", copied());
    }

    @Test
    public void clipboardAppLinkOpensItsArticle() {
        // A copied app link is routed directly, and its busId 5 ends up as the article/5 suffix of
        // web_url.
        copy("https://www.appdomain.example/share?busType=newsInfo&busId=5");
        startMain(new Intent());
        assertTrue(nextStarted("AllAgreementActivity").getStringExtra("web_url").endsWith("article/5"));
        assertEquals("", copied());
    }

    // ---------- C6 scan from the sleep tab ----------

    @Test
    public void sleepTabScanOpensScannedStore() {
        // The camera permission is granted up front, so tapping the scan icon starts the capture
        // screen with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = startMain(new Intent()).get();
        tap(main.findViewById(R.id.sleep_qrcode));
        // A shopShare result routes to the store page, with shopId taken from the link.
        scanned(main, "https://www.appdomain.example/app?busType=shopShare&shopId=S5");
        assertEquals("S5", nextStarted("StoreDetileActivity").getStringExtra("shopId"));
    }

    // ---------- C7 merchant write-off from the mine tab ----------

    @Test
    public void mineWriteOffScanUsesOrder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).saveIntValue("FRAGMENT_POSITION", 4);
        // The mine page gets one button group with userMenu_destroy, shown as the 核销 button that
        // starts a scan.
        mServer.answer("/web/user/getMine", "{" + OK + ",\"data\":{\"point1\":\"100\",\"btnGroups\":[{\"groupName\":\"商家服务\","
                + "\"btns\":[{\"click\":true,\"btn\":\"userMenu_destroy\",\"btnText\":\"核销\"}]}]}}");
        // getLoginState returns a userId, so the write-off route passes its login check.
        mServer.answer("/web/user/getLoginState", "{" + OK + ",\"data\":{\"userId\":\"1001\"}}");
        mServer.answer("/web/shop/order/orderUsed", "{" + OK + ",\"data\":{\"msg\":\"核销成功\"}}");
        MainActivity main = startMain(new Intent()).get();
        tapText(main, "核销");
        scanned(main, "https://www.appdomain.example/app?busType=shopOrderUsed&orderId=O1");
        // The orderId from the scanned link is posted to orderUsed. The reply's data is then
        // passed on as the result extra.
        assertTrue(mServer.getRequests().toString().contains("POST /web/shop/order/orderUsed {orderId=O1}"));
        assertNotNull(nextStarted("OrderCancelResultActivity").getSerializableExtra("result"));
    }

    // ---------- C8 floating music mini-player ----------

    @Test
    public void musicPageResultStartsMiniPlayer() {
        // A customPage popup whose url is sleep_home_icon_music starts SleepMusicActivity for a
        // result.
        mServer.answer("/web/pictures/getAllPic", "{" + OK + ",\"data\":{\"homePagePopup\":[{\"picId\":\"34\",\"showType\":\"everyTime\","
                + "\"img\":\"android.resource://com.obronex.ysproject/mipmap/ic_launcher\",\"isJump\":true,\"jumpType\":\"customPage\",\"url\":\"sleep_home_icon_music\"}]}}");
        MainActivity main = startMain(new Intent().putExtra("opentype", "push")).get();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mainadv_image));
        ShadowActivity.IntentForResult music = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SleepMusicActivity.class.getName(), music.intent.getComponent().getClassName());
        // The request code 1014 must match what MainActivity checks when the result returns.
        assertEquals(1014, music.requestCode);
        // RESULT_OK from the music page makes MainActivity create the floating window, which is
        // why FloatWindow.get is then non-null.
        shadowOf(main).receiveResult(music.intent, Activity.RESULT_OK, null);
        AppTestSupport.settle();
        assertNotNull(FloatWindow.get());
        AudioListBean.DataBean.ListBean track = new AudioListBean.DataBean.ListBean();
        track.name = "海浪声";
        track.img = "android.resource://com.obronex.ysproject/mipmap/ic_launcher";
        AudioMessage message = new AudioMessage();
        message.setAudioInfo(track);
        // The track is saved under CUR_AUDIO_MESSAGE before the play broadcast, because the
        // floating view's name is expected to come from that saved message.
        UserExitSaveUtils.saveAudioMessageVaule(main, "CUR_AUDIO_MESSAGE", message);
        main.sendBroadcast(new Intent(AudioBroadcastReceiver.ACTION_SERVICE_PLAY));
        AppTestSupport.settle();
        // mInflate is a static field, so the floating view can be read without a reference to the
        // window.
        assertEquals("海浪声", ((TextView) DkFloatingView.mInflate.findViewById(R.id.music_name)).getText().toString());
    }

    // ---------- N1 QrResolution (push payloads through onNewIntent) ----------

    @Test
    public void foreignLinkIsRejected() {
        ActivityController<MainActivity> controller = startMain(new Intent());
        // The ext extra goes through onNewIntent. A link on a host other than the app's domain is
        // rejected with a toast and opens nothing.
        controller.newIntent(new Intent().putExtra("ext", "https://other.example/app?busType=goodShare&goodId=G1"));
        AppTestSupport.settle();
        assertEquals("二维码识别有误，请重新扫码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginRouteWhenLoggedOutGoesToLogin() {
        ActivityController<MainActivity> controller = startMain(new Intent());
        // This test registers no getLoginState answer. The route for assessShare must check login
        // state, end at LoginActivity and pass busType on.
        controller.newIntent(new Intent().putExtra("ext", "https://www.appdomain.example/app?busType=assessShare"));
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().toString().contains("/web/user/getLoginState"));
        assertEquals("assessShare", nextStarted("LoginActivity").getStringExtra("busType"));
    }

    @Test
    public void liveLinkOpensRunningLive() {
        pushed("https://www.appdomain.example/app?busType=live&liveId=L3001&os=doctor");
        // The whole query after busType goes to getLive as a single params value, here
        // liveId=L3001&os=doctor.
        assertTrue(mServer.getRequests().toString().contains("POST /web/live/getLive {params=liveId=L3001&os=doctor}"));
        LiveBean.DataBean live = (LiveBean.DataBean) nextStarted("LiveAudienceActivity").getSerializableExtra("detailData");
        assertEquals("L3001", live.liveId);
    }

    @Test
    public void endedLiveOpensItsStatusPage() {
        // state FINISH sends the link to a WebViewActivity status page instead of the audience
        // screen.
        mServer.answer("/web/live/getLive", "{" + OK + ",\"data\":{\"liveId\":\"L3002\",\"state\":\"FINISH\",\"title\":\"已结束\"}}");
        pushed("https://www.appdomain.example/app?busType=live&liveId=L3002&os=user");
        Intent page = nextStarted("WebViewActivity");
        // The page URL carries the state and the token saved in setUp, and ends in the liveStatus
        // hash route.
        assertTrue(page.getStringExtra("web_url"), page.getStringExtra("web_url").contains("state=FINISH&token=token-1001&"));
        assertTrue(page.getStringExtra("web_url").endsWith("#/live/liveStatus"));
        assertEquals("L3002", ((LiveBean.DataBean) page.getSerializableExtra("detailData")).liveId);
    }

    @Test
    public void endedLiveLinkWithAnEmptyOsOpensItsStatusPage() {
        mServer.answer("/web/live/getLive", "{" + OK + ",\"data\":{\"liveId\":\"L3002\",\"state\":\"FINISH\"}}");
        // An empty os value must not stop the route. The ended live still opens its status page.
        pushed("https://www.appdomain.example/app?busType=live&liveId=L3002&os=");
        assertEquals("L3002", ((LiveBean.DataBean) nextStarted("WebViewActivity").getSerializableExtra("detailData")).liveId);
    }

    @Test
    public void meetingLinkOpensItsGroup() {
        // For a meeting link, busId is passed on as groupId.
        pushed("https://www.appdomain.example/app?busType=meeting&busId=G9");
        assertEquals("G9", nextStarted("MeetingDetailActivity").getStringExtra("groupId"));
    }

    @Test
    public void couponCodeShowsReceivedCoupons() {
        mServer.answer("/web/user/getLoginState", "{" + OK + ",\"data\":{\"userId\":\"1001\"}}");
        // A success state with a coupon list shows CouponDialog, with one row per coupon.
        mServer.answer("/web/activity/code/run", "{" + OK + ",\"data\":{\"state\":\"success\",\"coupons\":[{\"amount\":\"20\","
                + "\"name\":\"满100减20\",\"beginDate\":\"2026-01-01\",\"expireDate\":\"2026-02-01\"}]}}");
        pushed("https://www.appdomain.example/app?busType=coupon_receive&code=C1");
        assertTrue(mServer.getRequests().toString().contains("POST /web/activity/code/run {code=C1}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CouponDialog);
        RecyclerView list = dialog.findViewById(R.id.coupon_list);
        assertEquals("满100减20", ((TextView) list.getChildAt(0).findViewById(R.id.coupon_name)).getText().toString());
        // The date line joins beginDate and expireDate with a tilde.
        assertEquals("2026-01-01~2026-02-01", ((TextView) list.getChildAt(0).findViewById(R.id.coupon_expireDate)).getText().toString());
    }

    @Test
    public void couponCodeAlreadyUsedToasts() {
        mServer.answer("/web/user/getLoginState", "{" + OK + ",\"data\":{\"userId\":\"1001\"}}");
        // A received state shows a toast instead of the coupon dialog.
        mServer.answer("/web/activity/code/run", "{" + OK + ",\"data\":{\"state\":\"received\"}}");
        pushed("https://www.appdomain.example/app?busType=coupon_receive&code=C1");
        assertEquals("您已领取过此优惠券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welfareLinkOpensOrderOfItsGood() {
        mServer.answer("/web/user/getLoginState", "{" + OK + ",\"data\":{\"userId\":\"1001\"}}");
        mServer.answer("/web/user/grantWelfare", "{" + OK + ",\"data\":true}");
        // grantWelfare is posted with type. A true reply opens ConfirmOrderActivity with from set
        // to normal and a JSON map.
        pushed("https://www.appdomain.example/app?busType=toPay&type=W1&goodId=G3&skuId=K3&goodType=good");
        assertTrue(mServer.getRequests().toString().contains("POST /web/user/grantWelfare {type=W1}"));
        Intent order = nextStarted("ConfirmOrderActivity");
        assertEquals("normal", order.getStringExtra("from"));
        String map = order.getStringExtra("map");
        // buyNum 1 is not in the link, so the route adds it itself next to goodId and skuId.
        assertTrue(map, map.contains("\"goodId\":\"G3\"") && map.contains("\"skuId\":\"K3\"") && map.contains("\"buyNum\":\"1\""));
    }

    @Test
    public void welfareRefusedOpensNothing() {
        mServer.answer("/web/user/getLoginState", "{" + OK + ",\"data\":{\"userId\":\"1001\"}}");
        mServer.answer("/web/user/grantWelfare", "{" + OK + ",\"data\":false}");
        pushed("https://www.appdomain.example/app?busType=toPay&type=W1&goodId=G3");
        assertTrue(mServer.getRequests().toString().contains("POST /web/user/grantWelfare {type=W1}"));
        // pushed cleared the queue before delivery, so null here means the false reply started
        // nothing at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---------- N2 JumpMethod (popup ad routes) ----------

    @Test
    public void popupAdCustomPageSwitchesToMineTab() {
        // The customPage url P004 selects tab index 4 instead of starting an activity.
        mServer.answer("/web/pictures/getAllPic", "{" + OK + ",\"data\":{\"homePagePopup\":[{\"picId\":\"32\",\"showType\":\"everyTime\","
                + "\"img\":\"android.resource://com.obronex.ysproject/mipmap/ic_launcher\",\"isJump\":true,\"jumpType\":\"customPage\",\"url\":\"P004\"}]}}");
        MainActivity main = startMain(new Intent().putExtra("opentype", "push")).get();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mainadv_image));
        assertEquals(4, ((CommonTabLayout) main.findViewById(R.id.tab_layout)).getCurrentTab());
    }

    @Test
    public void popupAdWithoutJumpShowsItsTips() {
        // With isJump false, tapping the image only shows the tips text as a toast.
        mServer.answer("/web/pictures/getAllPic", "{" + OK + ",\"data\":{\"homePagePopup\":[{\"picId\":\"33\",\"showType\":\"everyTime\","
                + "\"img\":\"android.resource://com.obronex.ysproject/mipmap/ic_launcher\",\"isJump\":false,\"tips\":\"活动未开始\"}]}}");
        startMain(new Intent().putExtra("opentype", "push"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mainadv_image));
        assertEquals("活动未开始", ShadowToast.getTextOfLatestToast());
    }

    // ---------- helpers ----------

    /**
     * A tap, then the looper runs (requests come back and ButterKnife takes taps again).
     */
    private static void tap(View view) {
        view.performClick();
        AppTestSupport.settle();
    }

    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Sets the primary clip to plain text, so the next launch of MainActivity finds it.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    private static String copied() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads back only the first item of the primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The capture screen was asked for; it answers with the text (no camera here).
     */
    private static void scanned(Activity activity, String text) {
        // Takes the next for-result start, which must be the capture screen with the scan request
        // code. If it is not, the scan was never started.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyQrcodeActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, capture.requestCode);
        // SCAN_RESULT is the extra under which the scan handler reads the text. The settle lets
        // the routing that follows finish.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        AppTestSupport.settle();
    }

    /**
     * Taps the nearest clickable view around the first shown text on the main screen.
     */
    private static void tapText(MainActivity main, String text) {
        // findText returns the first view showing the text, which may be a plain label inside a
        // clickable row.
        View view = AppTestSupport.findText(main.findViewById(R.id.main_layout), text);
        // Climbs parents until one has a click listener. If none does, the walk runs past the view
        // tree and throws rather than tapping nothing.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /**
     * A custom IM message for the logged-in user (the IM stand-in delivers what is sent to oneself).
     */
    private static void imTip(String body) {
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        // The JSON body is sent as UTF-8 bytes because createCustomMessage takes a byte array. The
        // receiver is the current login user, so MyApp.loginIM must have run first.
        messages.sendMessage(messages.createCustomMessage(body.getBytes(StandardCharsets.UTF_8)),
                V2TIMManager.getInstance().getLoginUser(), null, 0, false, null, null);
        // Lets the message listener and any broadcast it sends run before the caller checks the
        // dots.
        AppTestSupport.settle();
    }

    private static void notificationsOff() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Makes areNotificationsEnabled report false for this test.
        shadowOf(manager).setNotificationsEnabled(false);
    }

    /**
     * The main screen gets a push payload (as a notification tap hands it on).
     */
    private static void pushed(String link) {
        ActivityController<MainActivity> controller = startMain(new Intent());
        // Launch-time starts, such as the popup or clipboard routes, are dropped, so later
        // nextStarted or null checks see only what the pushed link starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The payload arrives as the ext extra of a new intent, delivered to the running activity
        // through onNewIntent.
        controller.newIntent(new Intent().putExtra("ext", link));
        AppTestSupport.settle();
    }

    private static ActivityController<MainActivity> startMain(Intent intent) {
        // Keeps the caller's extras but always targets MainActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup runs create, start, post-create, resume and visible. The settle then lets the
        // launch requests come back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppTestSupport.settle();
        return controller;
    }

    /**
     * The started intents in order, until one for the named activity; fails if none.
     */
    private static Intent nextStarted(String simpleName) {
        Intent next;
        // Each call removes one intent from the queue, so intents skipped here are gone for later
        // reads.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Matching "." plus the name means ProductDetileActivity does not match a class such
            // as XProductDetileActivity. Intents without a component, like the installer, are
            // skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("." + simpleName)) {
                return next;
            }
        }
        throw new AssertionError("not started: " + simpleName);
    }

    private static Activity follow(String simpleName) {
        Intent next = nextStarted(simpleName);
        try {
            // Loads the class named by the started intent and fails unless it is an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Built from the app's own intent so the new screen gets the same extras, then settled
            // so its first requests finish.
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            AppTestSupport.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
