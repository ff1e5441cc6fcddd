/*
 * Robolectric tests that drive the device list, device search and binding, Wi-Fi provisioning,
 * health, device and wearable reports, and the sleep music screens by real clicks, then check both
 * what appears on screen and what was sent to the ApiStubServer. Each test gets a fresh server
 * from setUp, may override one path's JSON with answer(), opens a screen through a helper such as
 * openDeviceList or openReport, and calls AppTestSupport.settle() after each action before
 * asserting. Requests are read back as logged strings of the form "POST <path> {k=v}", which count
 * and last filter by path, while texts and collect walk the visible view tree. Helpers build on
 * each other: openAddDevice and openReport start from openDeviceList, and searchedDevice from
 * openAddDevice.
 */
package com.obronex.ysproject;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.app.Notification;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.dialog.MachineConnectNetDialog;
import com.obronex.ysproject.dialog.MedicalTimeChooseDialog;
import com.obronex.ysproject.dialog.MusicTimingDialog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.entity.CategoryListBean;
import com.obronex.ysproject.server.ApiStubServer;
import com.google.android.material.tabs.TabLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.mechine.AddNewMechineActivity;
import com.obronex.ysproject.ui.mechine.AllMusicActivity;
import com.obronex.ysproject.ui.mechine.EquipmentNetworkActivity;
import com.obronex.ysproject.ui.mechine.EquipmentReportActivity;
import com.obronex.ysproject.ui.mechine.SleepMusicThemeListActivity;
import com.obronex.ysproject.ui.mechine.HealthReportActivity;
import com.obronex.ysproject.ui.mechine.MyEquimentListActivity;
import com.obronex.ysproject.ui.mechine.SleepMusicActivity;
import com.obronex.ysproject.ui.mechine.WearingReportActivity;
import com.obronex.ysproject.ui.user.qr.MyQrcodeActivity;
import com.obronex.ysproject.utils.music.AudioBroadcastReceiver;
import com.obronex.ysproject.utils.music.AudioPlayerService;
import com.obronex.ysproject.view.chart.SlideSelectLineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Devices, their reports and sleep music, driven through the real screens against the
 * server stand-in.
 */
// Tall enough that every row of the lists is laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Server returned by AppTestSupport.freshStart in setUp; tests replace single answers on it
     * and inspect its request log.
     */
    private ApiStubServer mServer;

    /**
     * Runs before every test, so each test starts with the server and a stored login token and
     * does not see answers set by another test.
     */
    @Before
    public void setUp() {
        mServer = AppTestSupport.freshStart(true);
        // Stored token that the assessment web address must carry, checked as "token=token-1001"
        // in sleepTabEntriesOpenDevicesMusicAndAssessment.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
    }

    // ---- G1, G7, G9: entries on the sleep tab ----

    @Test
    public void sleepTabEntriesOpenDevicesMusicAndAssessment() {
        // The three entries go into HomePageBlock1 in this order, so adapter positions 0, 1 and 2
        // below map to the device, music and assessment entries; the other blocks are empty
        // arrays.
        mServer.answer("/web/pictures/getAllPic", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"sleepHomePage\":[],\"luckDrawEnter\":[],\"activity\":[],\"HomePageBlock2\":[],\"HomePageBlock1\":["
                + entry("我的设备", "sleep_home_icon_device") + "," + entry("睡眠音乐", "sleep_home_icon_music") + ","
                + entry("睡眠评估", "sleep_home_icon_asses") + "]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView block = main.findViewById(R.id.rv_home_page_block1);
        // A null holder here would mean the row was not laid out; the tall qualifier on the class
        // keeps all three rows bound.
        block.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.page_block_item).performClick();
        assertEquals(MyEquimentListActivity.class.getName(), nextStarted().getComponent().getClassName());
        block.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.page_block_item).performClick();
        // Sleep music is read from the activity's own for-result queue, while the device list and
        // the web page are read from the application's started-activity queue through nextStarted.
        assertEquals(SleepMusicActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        block.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.page_block_item).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Both parts must hold: the URL carries the token saved in setUp and ends with the
        // assessment fragment.
        assertTrue(web.getStringExtra("web_url").contains("token=token-1001") && web.getStringExtra("web_url").endsWith("#/assessManage"));
    }

    /**
     * Builds one HomePageBlock1 item as JSON with isJump true and jumpType customPage; the url
     * value is what picks the screen, and the img points at the app's own launcher icon resource.
     */
    private static String entry(String title, String url) {
        return "{\"title\":\"" + title + "\",\"isJump\":true,\"jumpType\":\"customPage\",\"url\":\"" + url
                + "\",\"img\":\"android.resource://com.obronex.ysproject/mipmap/ic_launcher\"}";
    }

    /**
     * Pops the oldest activity start recorded on the application shadow, or null when none is
     * queued, so each call consumes one start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ---- G1 my devices ----

    @Test
    public void deviceListShowsBoundDevices() {
        // Uses the server's default device list; texts.toString() becomes the failure message so
        // the visible texts appear when the name is missing.
        List<String> texts = texts(openDeviceList());
        assertTrue(texts.toString(), texts.contains("家用呼吸机"));
        assertTrue(texts.contains("设备ID: MB2024002"));
    }

    @Test
    public void renameSendsTypedNameAndReloads() {
        Activity list = openDeviceList();
        // Row 0 is the device with serial VT2024001 in the default list, as the dialog header
        // asserted next confirms.
        row(list, 0).findViewById(R.id.item_sweep_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("设备ID：VT2024001", ((TextView) dialog.findViewById(R.id.tv_snr)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_name)).setText("卧室呼吸机");
        dialog.findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.settle();
        // last returns the most recent matching request, so this checks the rename call made by
        // this click.
        String request = last(mServer.getRequests(), "/web/device/modifyDeviceName");
        assertTrue(request.contains("snr=VT2024001") && request.contains("deviceName=卧室呼吸机"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Two list loads are expected: one when the screen opened and one reload after the rename
        // succeeded.
        assertEquals(2, count(mServer.getRequests(), "/web/device/deviceList"));
    }

    @Test
    public void unbindAsksFirstThenUnbindsAndReloads() {
        Activity list = openDeviceList();
        // Row 1 is the MB2024002 device, the serial expected in the unBind request below.
        row(list, 1).findViewById(R.id.item_sweep_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除当前设备吗？", ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        dialog.findViewById(R.id.common_dialog_cancel).performClick();
        AppTestSupport.settle();
        // Cancelling must send nothing; only the second attempt, confirmed with the OK button, may
        // call unBind.
        assertEquals(0, count(mServer.getRequests(), "/web/device/unBind"));
        row(list, 1).findViewById(R.id.item_sweep_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        // The whole logged line is matched exactly, so the request body must hold only the snr
        // parameter.
        assertTrue(mServer.getRequests().contains("POST /web/device/unBind {snr=MB2024002}"));
        assertEquals(2, count(mServer.getRequests(), "/web/device/deviceList"));
    }

    @Test
    public void monitorDeviceAndRepairRowOpenWebPages() {
        // A single monitoring device with a repair state text, so row 0 shows both the report area
        // and the repair layout that is clicked later.
        mServer.answer("/web/device/deviceList", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":[{\"snr\":\"ME2024003\","
                + "\"deviceType\":\"MONITOR_EQUIP\",\"deviceTypeDesc\":\"睡眠监测仪\",\"repairStateText\":\"维修中\"}]}");
        Activity list = openDeviceList();
        row(list, 0).findViewById(R.id.medical_content).performClick();
        // Web pages from the list are started for result, so they are read from the list
        // activity's shadow.
        Intent report = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("web_url").endsWith("&mxt_from=android#/monitorReport"));
        row(list, 0).findViewById(R.id.my_mechine_repairState_lay).performClick();
        String repair = shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("web_url");
        // The serial must sit between '&' separators in the repair URL, so it is a whole query
        // parameter rather than part of another.
        assertTrue(repair.contains("&snr=ME2024003&") && repair.endsWith("#/deviceRepair"));
    }

    @Test
    public void noDevicesShowsEmptyFooter() {
        // An empty data array gives no device rows; the footer text is then the only list content
        // asserted.
        mServer.answer("/web/device/deviceList", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":[]}");
        assertTrue(texts(openDeviceList()).contains("暂无设备"));
    }

    // ---- G2 adding a device, G3 Wi-Fi provisioning ----

    @Test
    public void searchBySerialShowsDeviceToBind() {
        Activity add = openAddDevice();
        ((EditText) add.findViewById(R.id.new_medical_numberId)).setText(" VT2024009 ");
        add.findViewById(R.id.new_medical_search).performClick();
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().contains("POST /web/device/getDeviceBySnr {snr=VT2024009}"));
        List<String> texts = texts(add);
        assertTrue(texts.contains("设备ID:VT2024009"));
        assertTrue(texts.contains("绑定为我的设备"));
    }

    @Test
    public void searchWithoutSerialAsksForIt() {
        Activity add = openAddDevice();
        add.findViewById(R.id.new_medical_search).performClick();
        // Only the main looper is idled here; the test expects a toast and no getDeviceBySnr
        // request at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入设备序号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(mServer.getRequests(), "/web/device/getDeviceBySnr"));
    }

    @Test
    public void scannedCodeIsSearched() {
        // Camera permission is granted up front, so the scan button goes straight to the scanner
        // screen instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity add = openAddDevice();
        add.findViewById(R.id.new_medical_openQrSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MyQrcodeActivity.class.getName(), scan.getComponent().getClassName());
        // Feeds the scanner's result back as if the user scanned the serial; the screen then
        // searches with it exactly as with typed input.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "VT2024009"));
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().contains("POST /web/device/getDeviceBySnr {snr=VT2024009}"));
        assertTrue(texts(add).contains("设备ID:VT2024009"));
    }

    @Test
    public void bindingWithoutLocationPermissionSaysSo() {
        // Location permission is not granted in this test, so binding must stop with a toast and a
        // permission request.
        Activity add = searchedDevice();
        row(add, R.id.new_medical_list, 0).findViewById(R.id.medical_bind).performClick();
        assertEquals("没有位置权限，请手动授予", ShadowToast.getTextOfLatestToast());
        // It asks for the permission instead of going on to provisioning.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void provisioningOverDeviceWifiEndsWithDeviceNotice() {
        // Location permission granted, connection info set to a Wi-Fi SSID and an active connected
        // Wi-Fi network: together these let binding go on to the network screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone is on the device's own access point.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID has the form of the device's own access point with the serial as suffix, and it
        // is passed on unchanged in the "ssid" extra.
        shadowOf(wifi).setSSID("YISHI_VT2024009");
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity add = searchedDevice();
        row(add, R.id.new_medical_list, 0).findViewById(R.id.medical_bind).performClick();
        Intent next = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(EquipmentNetworkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YISHI_VT2024009", next.getStringExtra("ssid"));
        assertEquals("VT2024009", next.getStringExtra("mechineId"));
        // The "ventilator" type for this serial comes from the search result, not from anything
        // typed.
        assertEquals("ventilator", next.getStringExtra("deviceType"));
        // The provisioning screen is built from the very intent the add screen started, so it
        // receives the same extras.
        ActivityController<EquipmentNetworkActivity> network = Robolectric.buildActivity(EquipmentNetworkActivity.class, next).setup();
        AppTestSupport.settle();
        network.get().findViewById(R.id.wifi_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty password is refused with a toast before any connect dialog opens.
        assertEquals("请输入WiFi密码", ShadowToast.getTextOfLatestToast());
        ((EditText) network.get().findViewById(R.id.wifi_password)).setText("home-pass");
        network.get().findViewById(R.id.wifi_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MachineConnectNetDialog);
        // The device, now online, tells the logged-in user through IM.
        V2TIMManager.getInstance().login("1001", "sig", null);
        // The custom message carries busType deviceNetwork and the serial in msg; on it the screen
        // shows the success toast and finishes.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createCustomMessage(
                "{\"subType\":\"tip\",\"busType\":\"deviceNetwork\",\"msg\":\"VT2024009\"}".getBytes(StandardCharsets.UTF_8)),
                "1001", null, 0, false, null, null);
        AppTestSupport.settle();
        assertEquals("绑定设备成功", ShadowToast.getTextOfLatestToast());
        assertTrue(network.get().isFinishing());
        // Logs the IM user out at the end so the login does not outlast this test.
        V2TIMManager.getInstance().logout(null);
    }

    /**
     * Reaches the add screen by the list's add button, so every test using it also loads the
     * device list first; followStart must yield an AddNewMechineActivity.
     */
    private Activity openAddDevice() {
        Activity list = openDeviceList();
        list.findViewById(R.id.medical_add_new).performClick();
        Activity add = AppTestSupport.followStart();
        assertTrue(add instanceof AddNewMechineActivity);
        return add;
    }

    /**
     * Types the serial VT2024009 and runs the search, leaving the found device as row 0 of
     * new_medical_list for the binding tests.
     */
    private Activity searchedDevice() {
        Activity add = openAddDevice();
        ((EditText) add.findViewById(R.id.new_medical_numberId)).setText("VT2024009");
        add.findViewById(R.id.new_medical_search).performClick();
        AppTestSupport.settle();
        return add;
    }

    // ---- G6 health report ----

    @Test
    public void healthReportBloodTypePickerFillsChoice() {
        Activity list = openDeviceList();
        // The health report is opened from the device list screen, not from a row.
        list.findViewById(R.id.medical_add_report).performClick();
        Activity health = AppTestSupport.followStart();
        assertTrue(health instanceof HealthReportActivity);
        health.findViewById(R.id.health_blood_type).performClick();
        AppTestSupport.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView types = popup.getContentView().findViewById(R.id.item_blood_list);
        // Position 2 of the blood type list is the one whose text "O型" must land in the content
        // field.
        types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_blood_item).performClick();
        assertEquals("O型", ((TextView) health.findViewById(R.id.health_blood_content)).getText().toString());
        // Picking a type also closes the popup, so it must no longer be showing.
        assertTrue(!popup.isShowing());
    }

    // ---- G4 device report ----

    @Test
    public void ventilatorRowOpensReportWithIndexesAndCharts() {
        Activity report = openReport();
        // The latest report request must carry row 0's serial and its device type.
        String request = last(mServer.getRequests(), "/web/device/getLatestReport");
        assertTrue(request.contains("snr=VT2024001") && request.contains("deviceType=ventilator"));
        List<String> texts = texts(report);
        assertTrue(texts.contains("睡眠呼吸状况良好"));
        assertTrue(texts.contains("20天"));
        assertTrue(texts.contains("使用时长"));
        List<SlideSelectLineChart> charts = new ArrayList<>();
        // Walks the whole window, so charts anywhere on the screen are counted; exactly two are
        // expected.
        collect(report.getWindow().getDecorView(), SlideSelectLineChart.class, charts);
        assertEquals(2, charts.size());
        // isShown and a non-zero height together check the first chart is visible and laid out,
        // not merely present.
        assertTrue(charts.get(0).isShown() && charts.get(0).getHeight() > 0);
    }

    @Test
    public void reportIndexWithoutValueStillShowsItsName() {
        // One index whose value field is blank and no charts; its name and its unit in parentheses
        // must still show.
        mServer.answer("/web/device/getLatestReport", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"snr\":\"VT2024001\","
                + "\"startTimeDes\":\"2024.05.20\",\"endTimeDes\":\"2024.05.20\",\"hasReportDateList\":[\"2024-05-20\"],"
                + "\"indexList\":[{\"name\":\"漏气量\",\"unit\":\"L/min\",\"value\":\"\",\"min\":\"0\",\"max\":\"5.5\"}],\"chartList\":[]}}");
        Activity report = openReport();
        List<String> texts = texts(report);
        assertTrue(texts.toString(), texts.contains("漏气量"));
        assertTrue(texts.contains("(L/min)"));
    }

    @Test
    public void choosingOneDayLoadsRangeReportAndBackReturnsToLatest() {
        Activity report = openReport();
        RecyclerView list = report.findViewById(R.id.medical_score_list);
        // The date chooser button sits in the first holder of the score list, as does the back
        // button used later.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.medical_choose_time).performClick();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MedicalTimeChooseDialog);
        RecyclerView days = dialog.findViewById(R.id.item_data_list);
        // The same day tapped twice is a one-day range.
        dayCell(days, "15").performClick();
        AppTestSupport.settle();
        dayCell(days, "15").performClick();
        AppTestSupport.settle();
        // Built from today's year and month, for example a May 2024 run gives "2024-05-" plus
        // "15"; the chooser is expected to show the current month.
        String date = new SimpleDateFormat("yyyy-MM-", Locale.getDefault()).format(new Date()) + "15";
        String request = last(mServer.getRequests(), "/web/device/getRangeReport");
        assertTrue(request, request.contains("startDate=" + date) && request.contains("endDate=" + date));
        List<String> texts = texts(report);
        assertTrue(texts.contains("区间使用时长"));
        assertTrue(texts.contains("2024.05.18"));
        // After a range is shown, a back button appears in the same list row; tapping it reloads
        // the latest report.
        View back = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.medical_choose_back);
        assertTrue(back.isShown());
        back.performClick();
        AppTestSupport.settle();
        assertTrue(texts(report).contains("使用时长"));
        // The reload must send the latest report's own start date taken from the default server
        // answer.
        assertTrue(last(mServer.getRequests(), "/web/device/getLatestReport").contains("startDate=2024.05.20"));
    }

    @Test
    public void sharingReportShowsShareDialogWithPicture() {
        Activity report = openReport();
        report.findViewById(R.id.rl_respirator_share).performClick();
        AppTestSupport.settle();
        String request = last(mServer.getRequests(), "/web/share/getShareImg");
        assertTrue(request.contains("busType=deviceReportShare") && request.contains("snr=VT2024001"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The share button must be enabled again once the share dialog is up, so a second share is
        // possible.
        assertTrue(report.findViewById(R.id.rl_respirator_share).isEnabled());
    }

    @Test
    public void reportWithoutReportDatesSaysNoData() {
        // An empty list of report dates makes the screen show the "no data" toast instead of a
        // report.
        mServer.answer("/web/device/getLatestReport", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":"
                + "{\"snr\":\"VT2024001\",\"hasReportDateList\":[],\"indexList\":[],\"chartList\":[]}}");
        openReport();
        assertEquals("该设备无数据", ShadowToast.getTextOfLatestToast());
    }

    // ---- G5 wearable report ----

    @Test
    public void monitorBarRowOpensWearReportWithStagesAndCharts() {
        Activity report = openWearReport();
        // Row 1 of the default list is the monitoring band MB2024002, whose report path is
        // getMonitorBarReport.
        assertTrue(last(mServer.getRequests(), "/web/device/getMonitorBarReport").contains("snr=MB2024002"));
        List<String> texts = texts(report);
        assertTrue(texts.contains("7小时50分"));
        assertTrue(texts.contains("23:15"));
        assertTrue(texts.contains("心率趋势"));
        assertTrue(texts.contains("深睡 32%"));
        List<SlideSelectLineChart> charts = new ArrayList<>();
        collect(report.getWindow().getDecorView(), SlideSelectLineChart.class, charts);
        assertEquals(2, charts.size());
        // Checks the second of the two charts, the one further down in view-tree order, is shown
        // and laid out.
        assertTrue(charts.get(1).isShown() && charts.get(1).getHeight() > 0);
    }

    @Test
    public void wearDateChooserTakesOnlyDaysWithData() throws Exception {
        // Today's month with day 15, for example "2024-05-15", which becomes the only day with
        // data.
        String day = new SimpleDateFormat("yyyy-MM-", Locale.getDefault()).format(new Date()) + "15";
        // The path is relative, so the default answer is read from the working directory the tests
        // run in.
        String answer = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/web/device/getMonitorBarReport.json")), StandardCharsets.UTF_8);
        // replace only changes the answer if the file holds exactly this date list text; the new
        // list then has the single day built above.
        mServer.answer("/web/device/getMonitorBarReport", answer.replace("\"hasReportDateList\":[\"2024-05-19\",\"2024-05-20\"]",
                "\"hasReportDateList\":[\"" + day + "\"]"));
        Activity report = openWearReport();
        report.findViewById(R.id.wear_time_choose).performClick();
        AppTestSupport.settle();
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(R.id.item_data_list);
        // Day 14 has no data, so a toast appears and no new request is made; day 15 then must send
        // its date as endDate.
        dayCell(days, "14").performClick();
        assertEquals("该日期无睡眠数据", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle();
        dayCell(days, "15").performClick();
        AppTestSupport.settle();
        assertTrue(last(mServer.getRequests(), "/web/device/getMonitorBarReport").contains("endDate=" + day));
    }

    // ---- G7 sleep music ----

    @Test
    public void sleepMusicShowsCategoriesAndSeedsFirstTrackPaused() {
        // Opens the music screen directly; its first category's first track fills the player area.
        Activity music = openSleepMusic();
        List<String> texts = texts(music);
        assertTrue(texts.contains("自然白噪音"));
        assertTrue(texts.contains("冥想助眠"));
        assertEquals("雨夜森林", ((TextView) music.findViewById(R.id.tv_name)).getText().toString());
        // The shown duration "03:05" is 185 seconds in minutes and seconds.
        assertEquals("03:05", ((TextView) music.findViewById(R.id.song_duration)).getText().toString());
        // PLAY_STATUS 1 is the paused state the first track is seeded in;
        // playButtonPlaysThroughServiceAndScreenFollowsIt shows 0 after play.
        assertEquals(1, UserExitSaveUtils.getInstance(music).getIntVaule("PLAY_STATUS"));
        // The audio list for the opening view is requested with an empty categoryId, so the match
        // stops at the equals sign.
        assertTrue(last(mServer.getRequests(), "/web/music/audioList").contains("categoryId="));
        // The two orbits draw their circles.
        assertFalse(music.findViewById(R.id.planet_clockwise).willNotDraw());
        assertFalse(music.findViewById(R.id.planet_counter_clockwise).willNotDraw());
    }

    @Test
    public void modeButtonCyclesPlayModes() {
        Activity music = openSleepMusic();
        music.findViewById(R.id.mode_btn).performClick();
        // Each press moves to the next mode and toasts its name; two presses leave PLAY_MODEL at
        // 3.
        assertEquals("单曲播放", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        music.findViewById(R.id.mode_btn).performClick();
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        assertEquals(3, UserExitSaveUtils.getInstance(music).getIntVaule("PLAY_MODEL"));
        // Lets ButterKnife take taps again in the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timerCountsDownTheChosenMinutes() {
        Activity music = openSleepMusic();
        music.findViewById(R.id.timing_btn).performClick();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MusicTimingDialog);
        // Drag the minute wheel up two rows (40dp each) slowly, so it snaps to "02".
        View minutes = dialog.findViewById(R.id.item_time_min);
        // One wheel row is 40dp in pixels; at density 1.0 that is 40px, so the gesture below goes
        // from 120px to 40px, two rows up.
        float row = 40 * music.getResources().getDisplayMetrics().density;
        minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        // The move comes one second after the down and the up another second later, so the drag is
        // slow enough to snap to a row rather than fling.
        minutes.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, row, 0));
        minutes.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, row, 0));
        dialog.findViewById(R.id.item_dialog_choose).performClick();
        AppTestSupport.settle();
        TextView countdown = music.findViewById(R.id.tv_start_timer);
        assertTrue(countdown.isShown());
        // Two minutes are chosen, but the countdown may already have ticked, so both "00:02:ss"
        // and "00:01:ss" are accepted.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:0[12]:\\d\\d"));
    }

    @Test
    public void sharingTrackSendsItsId() {
        Activity music = openSleepMusic();
        music.findViewById(R.id.iv_share).performClick();
        AppTestSupport.settle();
        String request = last(mServer.getRequests(), "/web/share/getShareImg");
        // busId m1 is the id of the first, seeded track.
        assertTrue(request.contains("busType=musicShare") && request.contains("busId=m1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    // ---- K6 playback service ----

    @Test
    public void playButtonPlaysThroughServiceAndScreenFollowsIt() {
        // Registers the rain track with a 185000 ms duration, matching the "03:05" shown, so the
        // shadow media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obronex.ysproject/raw/music_rain"),
                new ShadowMediaPlayer.MediaInfo(185000, 0));
        Activity music = openSleepMusic();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may be started first; this skips them until AudioPlayerService is found
        // or the queue is empty and returns null.
        while (start != null && !AudioPlayerService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue(start != null);
        // The service is created from the intent the screen sent, so it starts in the foreground
        // with a notification.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, start).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(SleepMusicActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The first track was seeded paused; the play button resumes it in the service.
        music.findViewById(R.id.play_btn).performClick();
        AppTestSupport.settle();
        assertEquals(0, UserExitSaveUtils.getInstance(music).getIntVaule("PLAY_STATUS"));
        ImageView play = music.findViewById(R.id.iv_play);
        // While playing, the play image is ic_sleep_music_play; after the second tap it becomes
        // ic_sleep_music_time_out and PLAY_STATUS returns to 1.
        assertEquals(R.mipmap.ic_sleep_music_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        music.findViewById(R.id.play_btn).performClick();
        AppTestSupport.settle();
        assertEquals(1, UserExitSaveUtils.getInstance(music).getIntVaule("PLAY_STATUS"));
        assertEquals(R.mipmap.ic_sleep_music_time_out, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    // ---- G8 music lists ----

    @Test
    public void moreOpensAllMusicWithTabPerCategory() {
        Activity music = openSleepMusic();
        music.findViewById(R.id.more_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity all = AppTestSupport.followStart();
        assertTrue(all instanceof AllMusicActivity);
        TabLayout tabs = all.findViewById(R.id.type_tab);
        // One tab per category plus "全部" first: two categories give three tabs, the second
        // category being at index 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("冥想助眠", tabs.getTabAt(2).getText().toString());
        assertTrue(texts(all).contains("海浪轻拍"));
        // The "全部" tab loads with an empty categoryId, matched here as the full logged line.
        assertTrue(mServer.getRequests().contains("POST /web/music/audioList {categoryId=}"));
    }

    @Test
    public void categoryOpensThemeList() {
        Activity music = openSleepMusic();
        RecyclerView categories = music.findViewById(R.id.pay_list);
        // Position 1 is the second category, whose id c2 is expected in the theme list request.
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_item).performClick();
        Activity theme = AppTestSupport.followStart();
        assertTrue(theme instanceof SleepMusicThemeListActivity);
        assertTrue(last(mServer.getRequests(), "/web/music/audioList").contains("categoryId=c2"));
        assertTrue(texts(theme).contains("雨夜森林"));
    }

    @Test
    public void musicListsStopListeningWhenClosed() {
        // Both list screens are built directly from intents with a minimal category and an empty
        // category list, without the music screen.
        CategoryListBean.DataBean category = new CategoryListBean.DataBean();
        category.id = "c2";
        Intent themeIntent = new Intent(RuntimeEnvironment.getApplication(), SleepMusicThemeListActivity.class).putExtra("category", category);
        ActivityController<SleepMusicThemeListActivity> theme = Robolectric.buildActivity(SleepMusicThemeListActivity.class, themeIntent).setup();
        Intent allIntent = new Intent(RuntimeEnvironment.getApplication(), AllMusicActivity.class).putExtra("categoryList", new ArrayList<CategoryListBean.DataBean>());
        ActivityController<AllMusicActivity> all = Robolectric.buildActivity(AllMusicActivity.class, allIntent).setup();
        AppTestSupport.settle();
        // While both are open, each has one receiver for ACTION_PLAY; after both are destroyed
        // none may remain.
        assertEquals(2, AppTestSupport.receivers(AudioBroadcastReceiver.ACTION_PLAY));
        theme.pause().stop().destroy();
        all.pause().stop().destroy();
        assertEquals(0, AppTestSupport.receivers(AudioBroadcastReceiver.ACTION_PLAY));
    }

    private Activity openSleepMusic() {
        Activity music = Robolectric.buildActivity(SleepMusicActivity.class).setup().get();
        AppTestSupport.settle();
        return music;
    }

    /**
     * Scans only the laid-out children of the calendar list and compares the full text, so "5"
     * never matches "15"; it returns the clickable cell layout, not the text.
     */
    private static View dayCell(RecyclerView days, String day) {
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView text = days.getChildAt(i).findViewById(R.id.data_text);
            if (day.equals(text.getText().toString())) {
                return days.getChildAt(i).findViewById(R.id.data_text_lay);
            }
        }
        // Fails with the number of cells seen when the day is not among the laid-out children.
        throw new AssertionError("no day " + day + " among " + days.getChildCount());
    }

    private Activity openWearReport() {
        Activity list = openDeviceList();
        row(list, 1).findViewById(R.id.medical_content).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WearingReportActivity.class.getName(), intent.getComponent().getClassName());
        // Created step by step instead of with setup(), so a view can be added to the window
        // before the first layout.
        ActivityController<WearingReportActivity> controller = Robolectric.buildActivity(WearingReportActivity.class, intent).create();
        // A device's window has the system status bar background view that the screen paints
        // after its first layout; Robolectric's window has none.
        View statusBar = new View(controller.get());
        // Uses the platform id for the status bar background, at index 0 with a 1x1 size, so the
        // screen finds it when it looks the view up by that id.
        statusBar.setId(android.R.id.statusBarBackground);
        ((ViewGroup) controller.get().getWindow().getDecorView()).addView(statusBar, 0, new ViewGroup.LayoutParams(1, 1));
        // Finishes the usual lifecycle up to visible, then settles the pending work.
        Activity report = controller.start().postCreate(null).resume().visible().get();
        AppTestSupport.settle();
        return report;
    }

    private Activity openReport() {
        Activity list = openDeviceList();
        row(list, 0).findViewById(R.id.medical_content).performClick();
        Activity report = AppTestSupport.followStart();
        assertTrue(report instanceof EquipmentReportActivity);
        return report;
    }

    /**
     * Row in the device list; position is an adapter position and the holder must be laid out,
     * otherwise this throws on null.
     */
    private static View row(Activity activity, int position) {
        return row(activity, R.id.my_equipment_list, position);
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts logged requests to the path; the trailing space keeps "/web/device/deviceList" from
     * also counting a longer path that starts with it.
     */
    private static int count(List<String> requests, String path) {
        int n = 0;
        for (String request : requests) {
            if (request.startsWith("POST " + path + " ")) {
                n++;
            }
        }
        return n;
    }

    /**
     * The last logged request to the path, or "" when there was none.
     */
    private static String last(List<String> requests, String path) {
        // Keeps overwriting the match, so the last request in log order wins; contains checks on
        // the empty result then fail.
        String found = "";
        for (String request : requests) {
            if (request.startsWith("POST " + path + " ")) {
                found = request;
            }
        }
        return found;
    }

    /**
     * Depth-first in view-tree order, adding the parent before its children, so list index follows
     * on-screen tree order.
     */
    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private Activity openDeviceList() {
        Activity activity = Robolectric.buildActivity(MyEquimentListActivity.class).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /**
     * Prints the collected list to standard output, which shows what was on screen when an
     * assertion on it fails.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getSimpleName() + ": " + texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not shown ends the walk for its whole subtree, so hidden texts are never
        // collected.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Text is trimmed, so padded labels match their bare text in contains checks.
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
