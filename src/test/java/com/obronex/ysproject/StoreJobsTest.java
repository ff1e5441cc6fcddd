/*
 * Exercises the store, coupon and write-off screens under Robolectric against ApiStubServer. setUp
 * gives each test a later-run start with a stored login token. Tests then script JSON answers per
 * path with mServer.answer before opening a screen, act through tap, and check three things: the
 * request log from getRequests, whole or through lastRequest; dialogs from ShadowDialog; and the
 * queued activity intents, which nextStarted and nextStartedFor drain and follow turns into built
 * activities. MainActivity screens are reached by saving FRAGMENT_POSITION before the build,
 * pushed links arrive as an "ext" extra through newIntent, and IM tips are custom messages sent
 * through the Tencent IM SDK.
 */
package com.obronex.ysproject;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.ProvinceChooseDialog;
import com.obronex.ysproject.dialog.ScanCodeDialog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.dialog.ShopSearchDialog;
import com.obronex.ysproject.dialog.StoreProjectPlanChooseDialog;
import com.obronex.ysproject.dialog.VerificationCodeDialog;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.store.StoreAllProductActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;

import com.tencent.imsdk.v2.V2TIMManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stores near me (tab 1), store and project detail and the screens they start; e-coupons and commune
 * coupons (mine tab), claiming gifted coupons, write-off codes and results.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * Shared success fields, spliced right after an opening brace. COUPONS is one e-coupon with id
     * 9601: num 5, usedNum 1 and usableNum 4, and an android.resource image URI so the row's image
     * loads from the app itself.
     */
    private static final String OK = "\"code\":0,\"success\":true,\"msg\":\"ok\"";
    private static final String COUPONS = "{" + OK + ",\"data\":{\"list\":[{\"id\":\"9601\",\"goodName\":\"肩颈理疗\",\"num\":\"5\","
            + "\"usedNum\":\"1\",\"usableNum\":4,\"busType\":\"order\",\"createTime\":\"2024-05-01\","
            + "\"goodImg\":\"android.resource://com.obronex.ysproject/mipmap/ic_launcher\"}]}}";
    /**
     * Assigned anew in setUp, so answers scripted by one test do not carry into the next.
     */
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        // Later-run state plus a login token under the same key the start-flow tests use, so every
        // screen here opens as a logged-in user.
        mServer = AppTestSupport.freshStart(true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
    }

    // ---------- E1 stores near me ----------

    @Test
    public void keywordSearchReloadsStoreList() {
        MainActivity main = startShopTab();
        assertNotNull(AppTestSupport.findText(main.findViewById(R.id.shop_list), "朝阳体验店"));
        tap(main.findViewById(R.id.shop_search));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShopSearchDialog);
        ((EditText) dialog.findViewById(R.id.search_title)).setText("海淀");
        tap(dialog.findViewById(R.id.search));
        // The full request log doubles as the failure message, so a miss shows what was actually
        // sent.
        assertTrue(mServer.getRequests().toString(), mServer.getRequests().toString().contains("name=海淀"));
    }

    @Test
    public void emptyStoreListShowsEmptyHeader() {
        // With an empty list, the RecyclerView's first child is the header alone, which shows its
        // empty view and hides the banner.
        mServer.answer("/web/shop/list", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        MainActivity main = startShopTab();
        View header = ((RecyclerView) main.findViewById(R.id.shop_list)).getChildAt(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.shopmain_title_banner).getVisibility());
    }

    @Test
    public void locationFixGoesWithStoreListRequest() {
        // Permissions are granted before the tab opens, so the first store request already carries
        // the GPS last-known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        startShopTab();
        // The coordinate is sent longitude first: latitude 39.9 and longitude 116.4 become
        // "coordinate=116.4,39.9".
        assertTrue(mServer.getRequests().toString(), mServer.getRequests().toString().contains("coordinate=116.4,39.9"));
    }

    @Test
    public void locationGrantedOnAskingReloadsWithFix() {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = startShopTab();
        // Permission is not granted yet, so the first request goes out with both halves empty,
        // "coordinate=,".
        assertTrue(mServer.getRequests().toString().contains("coordinate=,"));
        // shownDialog searches every shown dialog by type, since the explanation dialog need not
        // be the latest one.
        Dialog ask = shownDialog(CommonDailog.class);
        assertNotNull(AppTestSupport.findText(ask.getWindow().getDecorView(), "将用于：获取您的位置信息，以便让您获取附近的门店"));
        tap(ask.findViewById(R.id.common_dialog_ok));
        // Confirming leads to a permission request, which Robolectric records as an activity
        // started for result; the test takes that request intent to answer it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The two extras hold permission names and grant results in matching order, the form the
        // platform's permission result uses.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);
        AppTestSupport.settle();
        // lastRequest takes the newest store-list request, the reload after the grant, not the
        // empty-coordinate one sent first.
        assertTrue(lastRequest("/web/shop/list"), lastRequest("/web/shop/list").contains("coordinate=116.4,39.9"));
    }

    @Test
    public void chosenCityReloadsStoreList() {
        MainActivity main = startShopTab();
        tap(main.findViewById(R.id.shop_search));
        Dialog search = ShadowDialog.getLatestDialog();
        tap(search.findViewById(R.id.add_address_choose_city));
        Dialog cities = ShadowDialog.getLatestDialog();
        assertTrue(cities instanceof ProvinceChooseDialog);
        RecyclerView list = cities.findViewById(R.id.address_city_list);
        // Taps province, city and district in turn, each tap moving the list one level deeper; the
        // first two names are equal, so one name appears twice. The clickable item is looked up on
        // the parent of the matched text.
        for (String name : new String[]{"北京市", "北京市", "朝阳区"}) {
            tap(((View) AppTestSupport.findText(list, name).getParent()).findViewById(R.id.dialog_address_item));
        }
        assertFalse(cities.isShowing());
        // Each chosen name is followed by three spaces, including the last.
        assertEquals("北京市   北京市   朝阳区   ", ((TextView) search.findViewById(R.id.add_address_choose_city)).getText().toString());
        tap(search.findViewById(R.id.search));
        // The chosen city and district travel as cityId and countryId ids, not as names.
        assertTrue(mServer.getRequests().toString(), mServer.getRequests().toString().contains("cityId=110100"));
        assertTrue(mServer.getRequests().toString().contains("countryId=110105"));
    }

    @Test
    public void storePhoneAsksThenCalls() {
        // CALL_PHONE is granted up front, so confirming goes straight to an ACTION_CALL intent
        // with no explanation dialog first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = startShopTab();
        tap(((RecyclerView) main.findViewById(R.id.shop_list)).getChildAt(0).findViewById(R.id.shopmain_tel_phone));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(AppTestSupport.findText(ask.getWindow().getDecorView(), "是否拨打01012345678"));
        tap(ask.findViewById(R.id.common_dialog_ok));
        // nextStartedFor matches by action, because the call intent is implicit and has no
        // component for nextStarted to match.
        Intent call = nextStartedFor(Intent.ACTION_CALL);
        assertEquals("tel:01012345678", call.getDataString());
    }

    @Test
    public void navigationOpensInstalledMapAtStore() {
        // One store whose coordinate string is "longitude,latitude"; the route URI swaps them into
        // dlat=39.908 and dlon=116.459, and dname carries the location text.
        mServer.answer("/web/shop/list", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[{\"shopId\":\"1\","
                + "\"name\":\"朝阳体验店\",\"location\":\"建国路1号\",\"coordinate\":\"116.459,39.908\"}]}}");
        // Registering a package under this name with the shadow package manager makes the map
        // option usable in the navigation dialog.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        MainActivity main = startShopTab();
        tap(((RecyclerView) main.findViewById(R.id.shop_list)).getChildAt(0).findViewById(R.id.shopmain_go_address));
        // First the map row, then OK in the confirm dialog that follows; each lookup takes
        // whichever dialog is now latest.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gaode_map_lay));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        Intent route = nextStartedFor(Intent.ACTION_VIEW);
        assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/?dlat=39.908&dlon=116.459&dname="));
        assertEquals("建国路1号", route.getData().getQueryParameter("dname"));
    }

    @Test
    public void navigationToStoreWithoutCoordinateSaysSo() {
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        MainActivity main = startShopTab();
        tap(((RecyclerView) main.findViewById(R.id.shop_list)).getChildAt(0).findViewById(R.id.shopmain_go_address));
        Dialog navigation = ShadowDialog.getLatestDialog();
        tap(navigation.findViewById(R.id.dialog_gaode_map_lay));
        assertEquals("当前店铺没有定位", ShadowToast.getTextOfLatestToast());
        assertTrue(navigation.isShowing());
    }

    @Test
    public void shareShowsStoreListCard() {
        MainActivity main = startShopTab();
        tap(main.findViewById(R.id.shop_share));
        // The whole log entry is matched as text, including the single busType parameter.
        assertTrue(mServer.getRequests().toString().contains("POST /web/share/getShareImg {busType=shopListShare}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // After the share dialog appears, the share button must be enabled again.
        assertTrue(main.findViewById(R.id.shop_share).isEnabled());
    }

    @Test
    public void myCodeShowsWriteOffCode() {
        MainActivity main = startShopTab();
        tap(((RecyclerView) main.findViewById(R.id.shop_list)).getChildAt(0).findViewById(R.id.shopmain_title_qrcode));
        // The request asks for a project write-off code; the dialog then shows the fixed message
        // and a non-null QR drawable.
        assertTrue(mServer.getRequests().toString().contains("POST /web/qrCode/getContent {qrCodeType=projectDestroyCode}"));
        Dialog code = shownDialog(VerificationCodeDialog.class);
        assertEquals("请向门店出示此码", ((TextView) code.findViewById(R.id.tv_msg)).getText().toString());
        assertNotNull(((ImageView) code.findViewById(R.id.qr_image)).getDrawable());
    }

    @Test
    public void myOrdersOpenFromStoreList() {
        MainActivity main = startShopTab();
        tap(((RecyclerView) main.findViewById(R.id.shop_list)).getChildAt(0).findViewById(R.id.shopmain_title_myorder));
        // Only checks that the orders screen was started; nextStarted throws if it was not.
        nextStarted("AllOrderActivity");
    }

    /**
     * No phone permission is granted in this test, so the explanation dialog comes before any
     * system request.
     */
    @Test
    public void callWithoutPermissionExplainsBeforeAsking() {
        MainActivity main = startShopTab();
        tap(((RecyclerView) main.findViewById(R.id.shop_list)).getChildAt(0).findViewById(R.id.shopmain_tel_phone));
        assertNotNull(AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "将用于联系门店等功能"));
    }

    // ---------- E2 store detail ----------

    @Test
    public void storeRowOpensItsDetail() {
        MainActivity main = startShopTab();
        RecyclerView list = main.findViewById(R.id.shop_list);
        tap(list.getChildAt(0).findViewById(R.id.shopmain_title_banner));
        // follow builds StoreDetileActivity from the started intent, so its type and detail
        // requests for shopId 1 are in the log afterwards.
        Activity detail = follow("StoreDetileActivity");
        assertTrue(mServer.getRequests().toString().contains("POST /web/shop/getShopType {shopId=1}"));
        assertTrue(mServer.getRequests().toString().contains("POST /web/shop/get {shopId=1}"));
        assertNotNull(AppTestSupport.findText(detail.getWindow().getDecorView(), "朝阳体验店"));
        tap(detail.findViewById(R.id.iv_share));
        String request = lastRequest("/web/share/getShareImg");
        // The share request for a store carries busType=shopShare and busId set to the store's id.
        assertTrue(request, request.contains("busType=shopShare") && request.contains("busId=1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    // ---------- E3 online store ----------

    @Test
    public void onlineStoreOpensGoodsScreen() {
        // When the shop type comes back as "online", the detail screen finishes itself and starts
        // MechineStoreListActivity, which loads goods through /web/shop/goodList.
        mServer.answer("/web/shop/getShopType", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":\"online\"}");
        MainActivity main = startShopTab();
        RecyclerView list = main.findViewById(R.id.shop_list);
        tap(list.getChildAt(0).findViewById(R.id.shopmain_title_banner));
        Activity detail = follow("StoreDetileActivity");
        assertTrue(detail.isFinishing());
        Activity online = follow("MechineStoreListActivity");
        assertNotNull(AppTestSupport.findText(online.getWindow().getDecorView(), "朝阳体验店"));
        assertTrue(mServer.getRequests().toString().contains("POST /web/shop/goodList"));
    }

    // ---------- E4 project detail ----------

    @Test
    public void storeProjectOpensProjectDetail() {
        Activity detail = openStoreDetail();
        RecyclerView list = detail.findViewById(R.id.store_detile_list);
        // RecyclerView only creates the rows it has laid out; scrolling and idling the main looper
        // lays out row 1, so its view can then be found by id.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(detail.findViewById(R.id.store_detitle_product_lay));
        Intent next = nextStarted("StoreProductDetileActivity");
        // The project row passes projectId and shopId, the same extras openProjectDetail builds by
        // hand.
        assertEquals("p1", next.getStringExtra("projectId"));
        assertEquals("1", next.getStringExtra("shopId"));
    }

    @Test
    public void projectDetailBuysChosenPlan() {
        Activity project = openProjectDetail();
        String request = lastRequest("/web/project/get");
        assertTrue(request, request.contains("projectId=p1") && request.contains("shopId=1"));
        assertNotNull(AppTestSupport.findText(project.getWindow().getDecorView(), "深度助眠理疗"));
        assertEquals("立即购买", ((TextView) project.findViewById(R.id.store_project_simapletobuy_type)).getText().toString());
        tap(project.findViewById(R.id.store_project_simapletobuy_lay));
        Dialog plans = ShadowDialog.getLatestDialog();
        assertTrue(plans instanceof StoreProjectPlanChooseDialog);
        RecyclerView list = plans.findViewById(R.id.dialog_plan_list);
        tap(((View) AppTestSupport.findText(list, "5次").getParent()).findViewById(R.id.dialog_project_plan_item));
        ImageView mark = ((View) AppTestSupport.findText(list, "5次").getParent()).findViewById(R.id.dialog_project_chooseimg);
        // The picked plan's mark is checked by the resource id its drawable was created from.
        assertEquals(R.mipmap.ic_store_choose_icon, shadowOf(mark.getDrawable()).getCreatedFromResId());
        tap(plans.findViewById(R.id.dialog_plan_topay_lay));
        Intent confirm = nextStarted("ConfirmOrderActivity");
        assertEquals("shop", confirm.getStringExtra("from"));
        // The map extra is a JSON string; skuId "5" matches the "5次" plan picked, and saleShopId
        // is the store id 1.
        String order = (String) confirm.getSerializableExtra("map");
        assertTrue(order, order.contains("\"goodId\":\"p1\"") && order.contains("\"skuId\":\"5\"") && order.contains("\"saleShopId\":\"1\""));
    }

    @Test
    public void planPickedThenClosedOutsideShowsItsPrice() {
        Activity project = openProjectDetail();
        tap(project.findViewById(R.id.store_project_simapletobuy_lay));
        Dialog plans = ShadowDialog.getLatestDialog();
        tap(((View) AppTestSupport.findText(plans.findViewById(R.id.dialog_plan_list), "5次").getParent()).findViewById(R.id.dialog_project_plan_item));
        // A touch-down at (-50,-50) lies outside the dialog window; the test expects this to close
        // the dialog and leave the picked plan's price, 398.00, in the first detail row.
        plans.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50f, -50f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plans.isShowing());
        RecyclerView list = project.findViewById(R.id.store_product_detile_list);
        TextView price = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_detile_platPrice);
        assertEquals("398.00", price.getText().toString());
    }

    @Test
    public void singlePlanProjectPaysAtOnceWithItsCount() {
        // A single plan with num 3: the button reads differently, and the order goes out at once
        // with buyNum 3 and skuId 1.
        mServer.answer("/web/project/get", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"projectId\":\"p1\",\"shopId\":\"1\","
                + "\"name\":\"深度助眠理疗\",\"goodType\":\"project\",\"imgs\":[],\"platPrice\":\"88\",\"state\":\"onSale\",\"allowBuy\":true,"
                + "\"groupList\":[{\"num\":\"3\",\"platPrice\":\"88\",\"discountPrice\":\"88\"}],\"extInfos\":[]}}");
        Activity project = openProjectDetail();
        assertEquals("立即支付", ((TextView) project.findViewById(R.id.store_project_simapletobuy_type)).getText().toString());
        tap(project.findViewById(R.id.store_project_simapletobuy_lay));
        String order = (String) nextStarted("ConfirmOrderActivity").getSerializableExtra("map");
        assertTrue(order, order.contains("\"buyNum\":\"3\"") && order.contains("\"skuId\":\"1\""));
    }

    @Test
    public void projectOffSaleShowsStateAndCannotBeBoughtOrShared() {
        // offSale with allowBuy false shows the state layout; the buy and share taps below must
        // start nothing and send no share request.
        mServer.answer("/web/project/get", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"projectId\":\"p1\",\"shopId\":\"1\","
                + "\"name\":\"深度助眠理疗\",\"imgs\":[],\"state\":\"offSale\",\"stateText\":\"已下架\",\"allowBuy\":false,"
                + "\"groupList\":[{\"num\":\"1\",\"platPrice\":\"88\",\"discountPrice\":\"88\"}],\"extInfos\":[]}}");
        Activity project = openProjectDetail();
        assertEquals(View.VISIBLE, project.findViewById(R.id.store_project_state_lay).getVisibility());
        assertEquals("已下架", ((TextView) project.findViewById(R.id.store_project_state_lay_text)).getText().toString());
        tap(project.findViewById(R.id.store_project_simapletobuy_lay));
        tap(project.findViewById(R.id.store_project_share));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(mServer.getRequests().toString().contains("/web/share/getShareImg"));
    }

    @Test
    public void projectShareShowsShareCard() {
        Activity project = openProjectDetail();
        tap(project.findViewById(R.id.store_project_share));
        String request = lastRequest("/web/share/getShareImg");
        assertTrue(request, request.contains("busType=projectShare") && request.contains("busId=p1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void projectReviewsAndRecommendationsOpen() {
        Activity project = openProjectDetail();
        RecyclerView list = project.findViewById(R.id.store_product_detile_list);
        // In the default project answer, row 3 holds the all-reviews link and row 5 the
        // recommended list; each is scrolled to before its view is looked up.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        tap(project.findViewById(R.id.store_detile_project_allevalute));
        Intent reviews = nextStarted("StoreAllEvaluateActivity");
        assertEquals("p1", reviews.getStringExtra("projectId"));
        assertEquals("project", reviews.getStringExtra("type"));
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recommended = project.findViewById(R.id.store_project_detile_recommend_list);
        tap(recommended.getChildAt(0).findViewById(R.id.store_detitle_product_lay));
        Intent other = nextStarted("StoreProductDetileActivity");
        assertEquals("p2", other.getStringExtra("projectId"));
        assertEquals("1", other.getStringExtra("shopId"));
    }

    @Test
    public void projectConsultOpensChatWithProjectCard() {
        Activity project = openProjectDetail();
        tap(project.findViewById(R.id.common_right));
        // The consult button opens a chat with kf01, and the customString card names the project
        // as goodId.
        Intent chat = nextStarted("C2CRoomActivity");
        assertEquals("kf01", chat.getStringExtra("friendId"));
        assertTrue(chat.getStringExtra("customString"), chat.getStringExtra("customString").contains("\"goodId\":\"p1\""));
    }

    // ---------- E5 a store's projects by category ----------

    @Test
    public void storeProjectsOpenFromDetail() {
        Activity detail = openStoreDetail();
        RecyclerView list = detail.findViewById(R.id.store_detile_list);
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(detail.findViewById(R.id.store_detile_all_product));
        Intent next = nextStarted("StoreAllProductActivity");
        assertEquals("c1", next.getStringExtra("categoryId"));
        // Built straight from the captured intent, so its category extra reaches the screen, whose
        // own project list request is then checked.
        Activity projects = Robolectric.buildActivity(StoreAllProductActivity.class, next).setup().get();
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().toString().contains("POST /web/project/list {shopId=1}"));
        assertNotNull(AppTestSupport.findText(projects.getWindow().getDecorView(), "睡眠调理"));
    }

    // ---------- E6 a store's goods ----------

    @Test
    public void storeGoodsOpenFromDetail() {
        Activity detail = openStoreDetail();
        RecyclerView list = detail.findViewById(R.id.store_detile_list);
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(detail.findViewById(R.id.store_detile_all_good));
        Activity goods = follow("StoreAllGoodActivity");
        // The whole parameter map is matched as logged text, so key order and page values must
        // match exactly.
        assertTrue(mServer.getRequests().toString(), mServer.getRequests().toString().contains("POST /web/shop/queryGoods {pageIndex=0, pageSize=10, shopId=1}"));
        assertNotNull(AppTestSupport.findText(goods.getWindow().getDecorView(), "香薰灯"));
    }

    // ---------- E7 reviews of a store ----------

    @Test
    public void storeReviewsOpenFromDetail() {
        Activity detail = openStoreDetail();
        RecyclerView list = detail.findViewById(R.id.store_detile_list);
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        tap(detail.findViewById(R.id.store_all_evaluate));
        Activity reviews = follow("StoreAllEvaluateActivity");
        assertTrue(mServer.getRequests().toString(), mServer.getRequests().toString().contains("POST /web/evaluate/list {pageIndex=0, pageSize=10, shopId=1, type=shop}"));
        assertNotNull(AppTestSupport.findText(reviews.getWindow().getDecorView(), "环境很好"));
    }

    // ---------- E8 store licences ----------

    @Test
    public void storeLicencesOpenFromDetail() {
        Activity detail = openStoreDetail();
        RecyclerView list = detail.findViewById(R.id.store_detile_list);
        list.scrollToPosition(7);
        shadowOf(Looper.getMainLooper()).idle();
        tap(detail.findViewById(R.id.ll_licenses));
        Activity licences = follow("ShopLicensesActivity");
        // The licence screen lists exactly one entry from the default answer.
        assertEquals(1, ((RecyclerView) licences.findViewById(R.id.user_cert_list)).getAdapter().getItemCount());
    }

    // ---------- E9 e-coupons ----------

    @Test
    public void couponIsGivenAsScanCode() {
        Dialog give = openGiveDialog();
        // The give dialog loads the ticked coupon by id, 9601 from COUPONS.
        assertTrue(lastRequest("/web/orderInfo/listProj").contains("ids=9601"));
        assertNotNull(AppTestSupport.findText(give.findViewById(R.id.goods_list), "肩颈理疗"));
        tap(give.findViewById(R.id.ll_scan_code));
        // A non-empty result only proves the share info request was sent at least once.
        assertTrue(lastRequest("/web/orderInfo/getShareProjectInfo").length() > 0);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code instanceof ScanCodeDialog);
        assertEquals("好友扫一扫,即可领取", ((TextView) code.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void couponIsGivenToWeChatFriend() {
        // The scripted share info carries a mini-program path; the share action must use it as the
        // UMMin path and close the give dialog.
        mServer.answer("/web/orderInfo/getShareProjectInfo", "{" + OK + ",\"data\":{\"shareUrl\":\"https://www.appdomain.example/give?code=G9601\","
                + "\"miniWxShareUrl\":\"pages/give?code=G9601\",\"shareTitle\":\"送你一次理疗\",\"shareContent\":\"肩颈理疗 x1\"}}");
        // The share target's package is registered so the app finds it installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Dialog give = openGiveDialog();
        tap(give.findViewById(R.id.ll_wx));
        ShareAction share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("pages/give?code=G9601", ((UMMin) share.getMedia()).getPath());
        assertFalse(give.isShowing());
    }

    @Test
    public void couponGiftToWeChatNeedsWeChat() {
        Dialog give = openGiveDialog();
        tap(give.findViewById(R.id.ll_wx));
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());
        // Without that package the toast appears and no share info request is sent; lastRequest
        // returns "" when no entry matches.
        assertEquals("", lastRequest("/web/orderInfo/getShareProjectInfo"));
    }

    @Test
    public void usedCouponsTabHidesGiveAndUse() {
        Activity coupons = openCoupons();
        // The list opens on usedState=0; tv_complete reloads with usedState=1. Both loads get the
        // same COUPONS answer, so only the button row's visibility differs.
        assertTrue(lastRequest("/web/orderInfo/listProj").contains("usedState=0"));
        View unused = ((RecyclerView) coupons.findViewById(R.id.projects_list)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("肩颈理疗", ((TextView) unused.findViewById(R.id.ac_goodName)).getText().toString());
        assertEquals(View.VISIBLE, unused.findViewById(R.id.ll_btn).getVisibility());
        tap(coupons.findViewById(R.id.tv_complete));
        assertTrue(lastRequest("/web/orderInfo/listProj").contains("usedState=1"));
        View row = ((RecyclerView) coupons.findViewById(R.id.projects_list)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.ll_btn).getVisibility());
    }

    @Test
    public void noCouponsShowsEmptyLayout() {
        mServer.answer("/web/orderInfo/listProj", "{" + OK + ",\"data\":{\"list\":[]}}");
        // Tab 4 is the mine tab, where mine_usableProject opens the coupon list.
        MainActivity main = startMainOn(4);
        tap(main.findViewById(R.id.mine_usableProject));
        Activity coupons = follow("ListProjectActivity");
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, coupons.findViewById(R.id.projects_list).getVisibility());
    }

    // ---------- E12 write-off QR code ----------

    @Test
    public void couponUseShowsWriteOffCode() {
        Activity coupons = openCoupons();
        View row = ((RecyclerView) coupons.findViewById(R.id.projects_list)).findViewHolderForAdapterPosition(0).itemView;
        tap(row.findViewById(R.id.cancel_layout));
        Activity code = follow("CancelCodeActivity");
        String request = lastRequest("/web/qrCode/getContent");
        // The code request joins the coupon id with the project-code subtype and the write-off
        // code type.
        assertTrue(request, request.contains("busId=9601") && request.contains("subType=project_code_id") && request.contains("qrCodeType=projectDestroyCode"));
        assertEquals("电子券核销码", ((TextView) code.findViewById(R.id.common_title)).getText().toString());
        assertEquals("请向门店出示此码", ((TextView) code.findViewById(R.id.tv_msg)).getText().toString());
        assertNotNull(((ImageView) code.findViewById(R.id.qr_image)).getDrawable());
    }

    // ---------- E10 claiming gifted e-coupons ----------

    @Test
    public void giftCodeLinkClaimsCoupons() {
        // The login state is answered with a user id before the link arrives, and the test expects
        // the link handling to need it.
        mServer.answer("/web/user/getLoginState", "{" + OK + ",\"data\":{\"userId\":\"1001\"}}");
        pushed("https://www.appdomain.example/app?busType=project_present&code=G9601");
        Activity receive = follow("ReceiveProjectActivity");
        // The gift code from the link is sent as-is to load the coupons it holds, and again on
        // submit to mark it used.
        assertTrue(mServer.getRequests().toString().contains("POST /web/orderInfo/listReceiveProject {code=G9601}"));
        assertNotNull(AppTestSupport.findText(receive.findViewById(R.id.receive_projects_list), "深度助眠理疗"));
        tap(receive.findViewById(R.id.receiveProject_submit));
        assertTrue(mServer.getRequests().toString().contains("POST /web/qrCode/used {code=G9601}"));
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        // After the claim succeeds, the screen finishes and the coupon list is started.
        assertTrue(receive.isFinishing());
        nextStarted("ListProjectActivity");
    }

    @Test
    public void giftCodeWithNothingLeftShowsEmpty() {
        mServer.answer("/web/user/getLoginState", "{" + OK + ",\"data\":{\"userId\":\"1001\"}}");
        // An empty data array leads to the placeholder text inside the list.
        mServer.answer("/web/orderInfo/listReceiveProject", "{" + OK + ",\"data\":[]}");
        pushed("https://www.appdomain.example/app?busType=project_present&code=G9601");
        Activity receive = follow("ReceiveProjectActivity");
        assertNotNull(AppTestSupport.findText(receive.findViewById(R.id.receive_projects_list), "暂无电子券"));
    }

    // ---------- E11 commune coupons ----------

    @Test
    public void communeCouponShowsServiceCode() {
        Activity electronic = openCommuneCoupons();
        assertNotNull(AppTestSupport.findText(electronic.findViewById(R.id.electronic_list), "深度助眠理疗"));
        tap(electronic.findViewById(R.id.item_electronic_nowtouse));
        Activity code = follow("ElectronicNowTouseActivity");
        // The service-code request is for project p1, and the code from the answer is shown on the
        // new screen.
        assertTrue(mServer.getRequests().toString().contains("POST /web/shop/order/getOneUnUseCode {projectId=p1}"));
        assertNotNull(AppTestSupport.findText(code.getWindow().getDecorView(), "YS20240501001"));
    }

    @Test
    public void communeCouponListsItsStores() {
        Activity electronic = openCommuneCoupons();
        tap(electronic.findViewById(R.id.item_electronic_title));
        Activity stores = follow("CanUseElectronicActivity");
        // The store list for a commune coupon is loaded by its project id; both returned stores
        // must be shown.
        assertTrue(lastRequest("/web/shop/queryShopsByProject").contains("projectId=p1"));
        View list = stores.findViewById(R.id.canuse_electronic_list);
        assertNotNull(AppTestSupport.findText(list, "朝阳体验店"));
        assertNotNull(AppTestSupport.findText(list, "海淀体验店"));
    }

    @Test
    public void usedCommuneCouponsShowWhereUsed() {
        Activity electronic = openCommuneCoupons();
        tap(electronic.findViewById(R.id.electronic_checkuser));
        Activity used = follow("EnUseElectronicActivity");
        // The used list starts at page index 0.
        assertTrue(lastRequest("/web/shop/order/getUsedProjects").contains("pageIndex=0"));
        assertNotNull(AppTestSupport.findText(used.getWindow().getDecorView(), "朝阳体验店"));
    }

    // ---------- E13 write-off result ----------

    @Test
    public void merchantScanWritesOffOrder() {
        mServer.answer("/web/user/getLoginState", "{" + OK + ",\"data\":{\"userId\":\"1001\"}}");
        pushed("https://www.appdomain.example/app?busType=shopOrderUsed&orderId=9601");
        // The write-off request is sent while the link is handled, before the result screen is
        // followed.
        assertTrue(mServer.getRequests().toString().contains("POST /web/shop/order/orderUsed {orderId=9601}"));
        Activity result = follow("OrderCancelResultActivity");
        assertEquals("深度助眠理疗", ((TextView) result.findViewById(R.id.cancel_name)).getText().toString());
    }

    @Test
    public void userSeesWriteOffResultAndOpensOrders() {
        // IM is logged in first, so the tip sent below has a logged-in user to reach.
        startWithIm();
        // A destroy tip with success true opens the result screen with its check-order button
        // visible; tapping that starts the orders screen and finishes the result screen.
        imTip("{\"subType\":\"tip\",\"busType\":\"destroy\",\"success\":true,\"msg\":\"ok\"}");
        Activity result = follow("CancelOrderResultActivity");
        assertEquals("核销成功", ((TextView) result.findViewById(R.id.cancel_result_content)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.cancel_result_checkOrder).getVisibility());
        tap(result.findViewById(R.id.cancel_result_checkOrder));
        nextStarted("AllOrderActivity");
        assertTrue(result.isFinishing());
    }

    @Test
    public void userSeesWhyWriteOffFailed() {
        startWithIm();
        // On failure the tip's msg becomes the shown reason, and the check-order button is gone.
        imTip("{\"subType\":\"tip\",\"busType\":\"destroy\",\"success\":false,\"msg\":\"券已过期\"}");
        Activity result = follow("CancelOrderResultActivity");
        assertEquals("核销失败", ((TextView) result.findViewById(R.id.cancel_result_content)).getText().toString());
        assertEquals("券已过期", ((TextView) result.findViewById(R.id.cancel_result_reason)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.cancel_result_checkOrder).getVisibility());
    }

    // ---------- helpers ----------

    private Activity openStoreDetail() {
        MainActivity main = startShopTab();
        RecyclerView list = main.findViewById(R.id.shop_list);
        tap(list.getChildAt(0).findViewById(R.id.shopmain_title_banner));
        return follow("StoreDetileActivity");
    }

    /**
     * The project detail as the store's project rows open it.
     */
    private Activity openProjectDetail() {
        // The same projectId and shopId extras that a store's project row passes, as
        // storeProjectOpensProjectDetail checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreProductDetileActivity.class);
        intent.putExtra("projectId", "p1");
        intent.putExtra("shopId", "1");
        Activity project = Robolectric.buildActivity(StoreProductDetileActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return project;
    }

    private Activity openCoupons() {
        // The answer is set before MainActivity is built, so the coupon list's first request
        // already gets COUPONS.
        mServer.answer("/web/orderInfo/listProj", COUPONS);
        MainActivity main = startMainOn(4);
        tap(main.findViewById(R.id.mine_usableProject));
        return follow("ListProjectActivity");
    }

    /**
     * The give dialog of the first e-coupon, with that coupon ticked.
     */
    private Dialog openGiveDialog() {
        Activity coupons = openCoupons();
        // The row is read through its view holder at adapter position 0; this needs the row laid
        // out, which tap's settle and idle have done.
        View row = ((RecyclerView) coupons.findViewById(R.id.projects_list)).findViewHolderForAdapterPosition(0).itemView;
        tap(row.findViewById(R.id.give_layout));
        Dialog give = ShadowDialog.getLatestDialog();
        RecyclerView projects = give.findViewById(R.id.goods_list);
        // Ticks the first coupon in the give dialog, so later give actions act on coupon 9601.
        tap(projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_checked_icon));
        return give;
    }

    private Activity openCommuneCoupons() {
        MainActivity main = startMainOn(4);
        tap(main.findViewById(R.id.mine_elec));
        return follow("ElectronicActivity");
    }

    /**
     * The main screen gets a scanned or pushed link, as a notification tap hands it on.
     */
    private void pushed(String link) {
        // MainActivity is built and settled first, then its queued starts are cleared, so only
        // activities caused by the link remain to be found.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // newIntent delivers the link to the running activity in the "ext" extra.
        controller.newIntent(new Intent().putExtra("ext", link));
        AppTestSupport.settle();
    }

    private void startWithIm() {
        MyApp.loginIM();
        AppTestSupport.settle();
        startMainOn(0);
        // Clears the starts from IM login and opening MainActivity, so nextStarted only sees what
        // the tip causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * A tip message from the IM service to the logged-in user.
     */
    private static void imTip(String body) {
        // The body is sent as UTF-8 bytes in a custom message to the current login user, with null
        // group and callbacks; the tests rely on it coming back to the app as an incoming tip.
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        messages.sendMessage(messages.createCustomMessage(body.getBytes(StandardCharsets.UTF_8)),
                V2TIMManager.getInstance().getLoginUser(), null, 0, false, null, null);
        AppTestSupport.settle();
    }

    private MainActivity startShopTab() {
        return startMainOn(1);
    }

    private MainActivity startMainOn(int tab) {
        // The tab index is saved before the build, because MainActivity reads it while starting;
        // startShopTab uses 1.
        UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).saveIntValue("FRAGMENT_POSITION", tab);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return main;
    }

    private static void tap(View view) {
        // settle and then an idle of the main looper, so work posted by either one has run before
        // the next lookup.
        view.performClick();
        AppTestSupport.settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the queue: each getNextStartedActivity call removes that intent, so unmatched ones
     * before the match are dropped for later calls. The "." prefix keeps "ProductDetileActivity"
     * from matching "StoreProductDetileActivity"; implicit intents without a component are
     * skipped.
     */
    private static Intent nextStarted(String simpleName) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("." + simpleName)) {
                return next;
            }
        }
        // Reached once the queue is empty with no match.
        throw new AssertionError("not started: " + simpleName);
    }

    /**
     * The last request the stand-in logged for path, or "".
     */
    private String lastRequest(String path) {
        // Keeps overwriting, so the newest entry wins; the trailing space in the prefix stops
        // "/web/shop/list" from matching a longer path such as "/web/shop/listX".
        String last = "";
        for (String request : mServer.getRequests()) {
            if (request.startsWith("POST " + path + " ")) {
                last = request;
            }
        }
        return last;
    }

    /**
     * Returns the first shown dialog of the type in ShadowDialog's order, not necessarily the
     * latest one.
     */
    private static Dialog shownDialog(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                return dialog;
            }
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    /**
     * Drains the queue the same way nextStarted does, but matches on action instead of class, for
     * implicit intents.
     */
    private static Intent nextStartedFor(String action) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    private static Activity follow(String simpleName) {
        Intent next = nextStarted(simpleName);
        try {
            // The class is loaded from the intent's component name, and the same intent is passed
            // to the build, so its extras reach the activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            AppTestSupport.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // Wrapped unchecked, since the name came from an intent the app itself started.
            throw new IllegalStateException(e);
        }
    }
}
