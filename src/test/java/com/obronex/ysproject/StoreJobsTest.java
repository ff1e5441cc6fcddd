package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.dialog.ShopSearchDialog;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.store.StoreAllProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stores near me (tab 1), store detail and the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.freshStart(true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
    }

    // ---------- E1 stores near me ----------

    @Test
    public void keywordSearchReloadsStoreList() {
        MainActivity main = startShopTab();
        assertNotNull(findText(main.findViewById(R.id.shop_list), "朝阳体验店"));
        tap(main.findViewById(R.id.shop_search));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShopSearchDialog);
        ((EditText) dialog.findViewById(R.id.search_title)).setText("海淀");
        tap(dialog.findViewById(R.id.search));
        assertTrue(mServer.getRequests().toString(), mServer.getRequests().toString().contains("name=海淀"));
    }

    @Test
    public void emptyStoreListShowsEmptyHeader() {
        mServer.answer("/web/shop/list", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        MainActivity main = startShopTab();
        View header = ((RecyclerView) main.findViewById(R.id.shop_list)).getChildAt(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.shopmain_title_banner).getVisibility());
    }

    // ---------- E2 store detail ----------

    @Test
    public void storeRowOpensItsDetail() {
        MainActivity main = startShopTab();
        RecyclerView list = main.findViewById(R.id.shop_list);
        tap(list.getChildAt(0).findViewById(R.id.shopmain_title_banner));
        Activity detail = follow("StoreDetileActivity");
        assertTrue(mServer.getRequests().toString().contains("POST /web/shop/getShopType {shopId=1}"));
        assertTrue(mServer.getRequests().toString().contains("POST /web/shop/get {shopId=1}"));
        assertNotNull(findText(detail.getWindow().getDecorView(), "朝阳体验店"));
    }

    // ---------- E3 online store ----------

    @Test
    public void onlineStoreOpensGoodsScreen() {
        mServer.answer("/web/shop/getShopType", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":\"online\"}");
        MainActivity main = startShopTab();
        RecyclerView list = main.findViewById(R.id.shop_list);
        tap(list.getChildAt(0).findViewById(R.id.shopmain_title_banner));
        Activity detail = follow("StoreDetileActivity");
        assertTrue(detail.isFinishing());
        Activity online = follow("MechineStoreListActivity");
        assertNotNull(findText(online.getWindow().getDecorView(), "朝阳体验店"));
        assertTrue(mServer.getRequests().toString().contains("POST /web/shop/goodList"));
    }

    // ---------- E4 project detail (hand-on from the store) ----------

    @Test
    public void storeProjectOpensProjectDetail() {
        Activity detail = openStoreDetail();
        RecyclerView list = detail.findViewById(R.id.store_detile_list);
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(detail.findViewById(R.id.store_detitle_product_lay));
        Intent next = nextStarted("StoreProductDetileActivity");
        assertEquals("p1", next.getStringExtra("projectId"));
        assertEquals("1", next.getStringExtra("shopId"));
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
        Activity projects = Robolectric.buildActivity(StoreAllProductActivity.class, next).setup().get();
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().toString().contains("POST /web/project/list {shopId=1}"));
        assertNotNull(findText(projects.getWindow().getDecorView(), "睡眠调理"));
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
        assertTrue(mServer.getRequests().toString(), mServer.getRequests().toString().contains("POST /web/shop/queryGoods {pageIndex=0, pageSize=10, shopId=1}"));
        assertNotNull(findText(goods.getWindow().getDecorView(), "香薰灯"));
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
        assertNotNull(findText(reviews.getWindow().getDecorView(), "环境很好"));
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
        assertEquals(1, ((RecyclerView) licences.findViewById(R.id.user_cert_list)).getAdapter().getItemCount());
    }

    // ---------- helpers ----------

    private Activity openStoreDetail() {
        MainActivity main = startShopTab();
        RecyclerView list = main.findViewById(R.id.shop_list);
        tap(list.getChildAt(0).findViewById(R.id.shopmain_title_banner));
        return follow("StoreDetileActivity");
    }

    private MainActivity startShopTab() {
        UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).saveIntValue("FRAGMENT_POSITION", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return main;
    }

    private static void tap(View view) {
        view.performClick();
        AppTestSupport.settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent nextStarted(String simpleName) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("." + simpleName)) {
                return next;
            }
        }
        throw new AssertionError("not started: " + simpleName);
    }

    private static Activity follow(String simpleName) {
        Intent next = nextStarted(simpleName);
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            AppTestSupport.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
