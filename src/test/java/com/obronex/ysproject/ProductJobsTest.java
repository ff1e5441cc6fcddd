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

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.dialog.SkuDialog;
import com.obronex.ysproject.dialog.SkuNewDialog;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.order.SearchActivity;
import com.obronex.ysproject.ui.order.ShopCarActivity;
import com.obronex.ysproject.ui.order.search.ProductSearchActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.sort.looper.NewLooperListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Products, search and cart (jobs D1-D5, D18-D20): the screens driven against the server
 * stand-in, with both sku pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.freshStart(true);
    }

    /** The first view under root showing exactly this text. */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View root, String text) {
        TextView view = findText(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    private String lastRequest(String path) {
        List<String> requests = mServer.getRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith("POST " + path + " ")) {
                return requests.get(i);
            }
        }
        return null;
    }

    /**
     * A ButterKnife tap: its debouncer (a static flag) lets the next tap through only once the
     * main looper ran, so the looper runs after each tap, also for the next test.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buttons guarded by CommonUtils.isOnDoubleClick drop a tap within 500 ms (wall clock) of the last. */
    private static void waitOutDoubleTapWindow() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    // D1: categories -> quick add with the list's sku picker (SkuDialog + SkuSelectScrollView)

    @Test
    public void categoryListQuickAddPicksSkuBySpecValues() {
        Activity list = Robolectric.buildActivity(NewLooperListActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView products = list.findViewById(R.id.new_looper_list);
        assertEquals(3, products.getAdapter().getItemCount());
        row(products, 0).findViewById(R.id.sort_product_add_shopcar).performClick();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SkuDialog);
        TextView chosen = dialog.findViewById(R.id.dialog_skutext_select);
        assertEquals("已选：白色标准", chosen.getText().toString());
        // 灰色 only comes with 标准; then 加大 is out of reach until 白色 is chosen again
        tap(dialog.findViewById(R.id.dialog_sku_select), "灰色");
        assertEquals("已选：灰色标准", chosen.getText().toString());
        assertFalse(findText(dialog.findViewById(R.id.dialog_sku_select), "加大").isEnabled());
        tap(dialog.findViewById(R.id.dialog_sku_select), "白色");
        tap(dialog.findViewById(R.id.dialog_sku_select), "加大");
        assertEquals("已选：白色加大", chosen.getText().toString());
        dialog.findViewById(R.id.dialog_add_shopcar).performClick();
        AppTestSupport.settle();
        String request = lastRequest("/web/cart/addCart");
        assertNotNull(request);
        assertTrue(request, request.contains("skuId=s2") && request.contains("goodId=101") && request.contains("num=1"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    // D3: product detail with the detail's sku picker (SkuNewDialog + SkuNewSelectScrollView)

    private Activity openDetail() {
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetileActivity.class).putExtra("foodsId", "101");
        Activity detail = Robolectric.buildActivity(ProductDetileActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return detail;
    }

    @Test
    public void detailAddToCartPicksSkuBySpecValues() {
        Activity detail = openDetail();
        assertTrue(lastRequest("/web/good/getGoodDetail").contains("goodId=101"));
        click(detail.findViewById(R.id.product_detile_add_shopcar));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SkuNewDialog);
        TextView chosen = dialog.findViewById(R.id.dialog_skutext_select);
        assertEquals("已选：白色标准", chosen.getText().toString());
        tap(dialog.findViewById(R.id.dialog_sku_select), "灰色");
        assertEquals("已选：灰色标准", chosen.getText().toString());
        click(dialog.findViewById(R.id.dialog_add_shopcar));
        AppTestSupport.settle();
        String request = lastRequest("/web/cart/addCart");
        assertTrue(request, request.contains("skuId=s3") && request.contains("goodId=101"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailBuyHandsChosenSkuToOrderConfirmation() {
        Activity detail = openDetail();
        waitOutDoubleTapWindow();
        click(detail.findViewById(R.id.product_detile_gopay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.dialog_sku_select), "加大");
        click(dialog.findViewById(R.id.sku_dialog_add_nums));
        click(dialog.findViewById(R.id.dialog_gopay));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s2", next.getStringExtra("skuId"));
        String order = next.getExtras().get("map").toString();
        assertTrue(order, order.contains("\"skuId\":\"s2\"") && order.contains("\"buyNum\":\"2\""));
    }

    @Test
    public void skuPickerRefusesWhileASpecIsUnchosen() {
        Activity detail = openDetail();
        click(detail.findViewById(R.id.product_detile_add_shopcar));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.dialog_sku_select), "标准");
        assertEquals("请选择规格尺寸", ((TextView) dialog.findViewById(R.id.dialog_skutext_select)).getText().toString());
        click(dialog.findViewById(R.id.dialog_add_shopcar));
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, lastRequest("/web/cart/addCart"));
    }

    // D5: the cart, changing a row's sku with SkuNewDialog

    private static final String CART_WITH_SKUS = "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"validGroups\":[{"
            + "\"shopId\":\"1\",\"name\":\"官方商城\",\"valids\":[{\"id\":\"201\",\"goodId\":\"101\",\"skuId\":\"s1\","
            + "\"goodName\":\"智能止鼾枕\",\"skuName\":\"白色,标准\",\"platPrice\":\"399\",\"num\":\"2\",\"state\":\"onSale\","
            + "\"specs\":[{\"specId\":\"p1\",\"specName\":\"颜色\",\"items\":[{\"itemId\":\"i11\",\"itemName\":\"白色\"},"
            + "{\"itemId\":\"i12\",\"itemName\":\"灰色\"}]},{\"specId\":\"p2\",\"specName\":\"尺寸\",\"items\":["
            + "{\"itemId\":\"i21\",\"itemName\":\"标准\"},{\"itemId\":\"i22\",\"itemName\":\"加大\"}]}],"
            + "\"skus\":[" + cartSku("s1", "白色标准", "i11", "白色", "i21", "标准") + "," + cartSku("s2", "白色加大", "i11", "白色", "i22", "加大")
            + "," + cartSku("s3", "灰色标准", "i12", "灰色", "i21", "标准") + "]}]}],\"invalids\":[]}}";

    private static String cartSku(String id, String name, String colorId, String color, String sizeId, String size) {
        return "{\"skuId\":\"" + id + "\",\"skuName\":\"" + name + "\",\"platPrice\":\"399\",\"discountPrice\":\"359\",\"state\":\"onSale\","
                + "\"specItemIds\":[\"" + colorId + "\",\"" + sizeId + "\"],\"specItemRelInfo\":["
                + "{\"specId\":\"p1\",\"specName\":\"颜色\",\"itemId\":\"" + colorId + "\",\"itemName\":\"" + color + "\"},"
                + "{\"specId\":\"p2\",\"specName\":\"尺寸\",\"itemId\":\"" + sizeId + "\",\"itemName\":\"" + size + "\"}]}";
    }

    @Test
    public void cartRowChangesSkuThroughPicker() {
        mServer.answer("/web/cart/getGroups", CART_WITH_SKUS);
        Activity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        AppTestSupport.settle();
        View group = row(cart.findViewById(R.id.shopcar_list), 0);
        View item = row(group.findViewById(R.id.valids_list), 0);
        waitOutDoubleTapWindow();
        item.findViewById(R.id.ac_shopcar_sku).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SkuNewDialog);
        TextView chosen = dialog.findViewById(R.id.dialog_skutext_select);
        // the row's "白色,标准" preselects the sku named 白色标准, with the row's quantity
        assertEquals("已选：白色标准", chosen.getText().toString());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.sku_dialog_num)).getText().toString());
        tap(dialog.findViewById(R.id.dialog_sku_select), "加大");
        click(dialog.findViewById(R.id.dialog_gopay));
        AppTestSupport.settle();
        String request = lastRequest("/web/cart/updateSku");
        assertNotNull(request);
        assertTrue(request, request.contains("newSkuId=s2") && request.contains("id=201") && request.contains("num=2"));
    }

    // D2: search with history, and its results with quick add

    private static final String SEARCH_RESULTS = "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":["
            + "{\"id\":\"102\",\"name\":\"遮光眼罩\",\"type\":\"good\",\"state\":\"onSale\",\"platPrice\":\"59\",\"discountPrice\":\"59\",\"addCart\":true},"
            + "{\"id\":\"101\",\"name\":\"智能止鼾枕\",\"type\":\"good\",\"state\":\"onSale\",\"platPrice\":\"399\",\"discountPrice\":\"359\",\"priceDesc\":\"会员价\",\"addCart\":true}]}}";

    @Test
    public void searchShowsResultsAddsSingleSkuGoodAndKeepsHistory() {
        mServer.answer("/web/good/list", SEARCH_RESULTS);
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppTestSupport.settle();
        ((EditText) search.findViewById(R.id.search_product)).setText("眼罩");
        click(search.findViewById(R.id.search_gosearch));
        Activity results = AppTestSupport.followStart();
        assertTrue(results instanceof ProductSearchActivity);
        String request = lastRequest("/web/good/list");
        assertTrue(request, request.contains("name=眼罩") && request.contains("pageIndex=0"));
        RecyclerView list = results.findViewById(R.id.product_search_list);
        assertEquals("遮光眼罩", ((TextView) row(list, 0).findViewById(R.id.sort_product_title)).getText().toString());
        // 102 has one sku: it goes to the cart without the picker
        row(list, 0).findViewById(R.id.sort_product_add_shopcar).performClick();
        AppTestSupport.settle();
        request = lastRequest("/web/cart/addCart");
        assertTrue(request, request.contains("goodId=102") && request.contains("skuId=s4") && request.contains("num=1"));
        // back on a new search screen the word is in the history
        Activity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertNotNull(findText(again.findViewById(R.id.search_history_list), "眼罩"));
    }

    @Test
    public void searchWithoutWordOrHintAsksForOne() {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        click(search.findViewById(R.id.search_gosearch));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
