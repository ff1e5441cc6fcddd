/*
 * Robolectric tests of the product, search, cart and promotion screens against the ApiStubServer
 * that AppTestSupport.freshStart(true) returns before each test. A test overrides endpoint answers
 * with mServer.answer, builds an activity, drives views with performClick or dispatched touches,
 * and then checks the requests the server recorded (found by lastRequest and count on the prefix
 * "POST path "), along with toasts, dialogs and started intents. findText and tap find views by
 * their exact text; row and shownRow fetch RecyclerView rows by adapter position. Order matters:
 * an answer must be set before the load or tap that asks for it, and settle or an idle looper must
 * run before results are read.
 */
package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.view.CommonTabLayout;
import com.obronex.ysproject.dialog.ChangeShopCarNumDialog;
import com.obronex.ysproject.dialog.ProjectDetileAddressChooseDialog;
import com.obronex.ysproject.dialog.ReportContentDialog;
import com.obronex.ysproject.dialog.ReportDialog;
import com.obronex.ysproject.dialog.ShareNewDialog;
import com.obronex.ysproject.dialog.SkuDialog;
import com.obronex.ysproject.dialog.SkuNewDialog;
import com.obronex.ysproject.dialog.SureInfosDialog;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.drugs.DrugsDetailActivity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.order.NewUserActivity;
import com.obronex.ysproject.ui.order.NewUserGiftActivity;
import com.obronex.ysproject.ui.order.SearchActivity;
import com.obronex.ysproject.ui.order.ShopCarActivity;
import com.obronex.ysproject.ui.order.search.ProductSearchActivity;
import com.obronex.ysproject.ui.sort.AllDiscussActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.user.CouponProductActivity;
import com.obronex.ysproject.view.WheelView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
    /**
     * Reassigned in setUp before every test; lastRequest and count read its recorded request list.
     */
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.freshStart(true);
    }

    /** The first view under root showing exactly this text. */
    private static TextView findText(View root, String text) {
        // Depth-first and in child order, comparing the whole text, so when the same text appears
        // twice the first one in tree order wins; null when nothing matches.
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
        // The text is the failure message, so a missing label is named; performClick runs the
        // listener directly, with no touch, visibility or enabled check.
        assertNotNull(text, view);
        view.performClick();
    }

    private String lastRequest(String path) {
        List<String> requests = mServer.getRequests();
        // Scans from the end so the newest request wins. The space after the path means a shorter
        // path never matches a longer one: "/web/cart/add" does not match "POST /web/cart/addCart
        // ...".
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
            // Sleeps 600 ms, 100 ms past the window, on the real clock, because looper time does
            // not move the wall clock; if interrupted it restores the flag and returns early.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The row at position, scrolled into view first (the generated item layouts are tall). */
    private static View shownRow(RecyclerView list, int position) {
        // scrollToPosition only asks for a layout; the idle runs that layout so the holder is
        // bound before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return row(list, position);
    }

    private static View row(RecyclerView list, int position) {
        // Null when the row is not laid out; the assertion names the position in that case.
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
        // The category answer holds three products.
        assertEquals(3, products.getAdapter().getItemCount());
        row(products, 0).findViewById(R.id.sort_product_add_shopcar).performClick();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SkuDialog);
        TextView chosen = dialog.findViewById(R.id.dialog_skutext_select);
        // The picker opens on the white, standard combination.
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
        // The request must carry the sku that the picker resolved for white and large, here s2,
        // with the default quantity of 1.
        assertTrue(request, request.contains("skuId=s2") && request.contains("goodId=101") && request.contains("num=1"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    // D3: product detail with the detail's sku picker (SkuNewDialog + SkuNewSelectScrollView)

    private Activity openDetail() {
        // Saving the token first makes the detail load as signed in; the foodsId extra later shows
        // up in requests as goodId=101.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetileActivity.class).putExtra("foodsId", "101");
        Activity detail = Robolectric.buildActivity(ProductDetileActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return detail;
    }

    @Test
    public void detailAddToCartPicksSkuBySpecValues() throws Exception {
        // The detail's business type goes with the cart entry.
        String live = new String(Files.readAllBytes(Paths.get(System.getProperty("server.data", "stubs/server/data"), "web/good/getGoodDetail.json")),
                StandardCharsets.UTF_8).replaceFirst("\"state\": \"onSale\"", "\"state\": \"onSale\", \"busType\": \"live\"");
        // Set before openDetail so the first detail load returns busType live; replaceFirst
        // changes only the first matching state field, and if the file's spacing differs nothing
        // changes and the busType assertion fails.
        mServer.answer("/web/good/getGoodDetail", live);
        Activity detail = openDetail();
        assertTrue(lastRequest("/web/good/getGoodDetail").contains("goodId=101"));
        // click runs the looper, so the picker is already shown when getLatestDialog reads it.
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
        // Grey and standard resolve to s3, and the busType of the live answer goes along with the
        // cart entry.
        assertTrue(request, request.contains("skuId=s3") && request.contains("goodId=101") && request.contains("busType=live"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailBuyHandsChosenSkuToOrderConfirmation() {
        Activity detail = openDetail();
        // The 500 ms window runs from the last guarded tap, which may have come from an earlier
        // test.
        waitOutDoubleTapWindow();
        click(detail.findViewById(R.id.product_detile_gopay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.dialog_sku_select), "加大");
        // Raises the quantity from 1 to 2, which is the buyNum the order must carry.
        click(dialog.findViewById(R.id.sku_dialog_add_nums));
        click(dialog.findViewById(R.id.dialog_gopay));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s2", next.getStringExtra("skuId"));
        // Read through getExtras().get(...).toString(), so it works whatever the type of the
        // extra.
        String order = next.getExtras().get("map").toString();
        assertTrue(order, order.contains("\"skuId\":\"s2\"") && order.contains("\"buyNum\":\"2\""));
    }

    @Test
    public void skuPickerRefusesWhileASpecIsUnchosen() {
        Activity detail = openDetail();
        click(detail.findViewById(R.id.product_detile_add_shopcar));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping standard again leaves the size without a choice, which the prompt text then
        // shows.
        tap(dialog.findViewById(R.id.dialog_sku_select), "标准");
        assertEquals("请选择规格尺寸", ((TextView) dialog.findViewById(R.id.dialog_skutext_select)).getText().toString());
        click(dialog.findViewById(R.id.dialog_add_shopcar));
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // No addCart request was made at all, so lastRequest finds none.
        assertEquals(null, lastRequest("/web/cart/addCart"));
    }

    @Test
    public void detailFavouriteTogglesThroughServer() {
        Activity detail = openDetail();
        // The second tap is sent to product_second_like, which is a different view.
        click(detail.findViewById(R.id.product_first_licke));
        AppTestSupport.settle();
        assertTrue(lastRequest("/web/collect/collectGood").contains("goodId=101"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // the second tap takes it back out, now that the server confirmed it
        click(detail.findViewById(R.id.product_second_like));
        AppTestSupport.settle();
        assertTrue(lastRequest("/web/collect/deleteGoods").contains("goodIds=101"));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsOneReviewAndOpensAllReviews() {
        Activity detail = openDetail();
        RecyclerView list = detail.findViewById(R.id.product_detile_list);
        // Row 1 of the detail list holds the review block; it is scrolled in first.
        View review = shownRow(list, 1);
        assertEquals("睡得很安稳", ((TextView) review.findViewById(R.id.discuss_content)).getText().toString());
        assertEquals("查看剩余2条评价>", ((TextView) review.findViewById(R.id.product_detile_showall_discuss)).getText().toString());
        review.findViewById(R.id.product_detile_showall_discuss).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AllDiscussActivity.class.getName(), next.getComponent().getClassName());
        // The all-reviews screen receives the same good id under the same extra key.
        assertEquals("101", next.getStringExtra("foodsId"));
    }

    @Test
    public void detailChatOpensRoomWithGoodCard() {
        Activity detail = openDetail();
        click(detail.findViewById(R.id.product_detile_kefu));
        AppTestSupport.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(C2CRoomActivity.class.getName(), next.getComponent().getClassName());
        // The room gets the service account as friendId and a JSON card with the good's id and
        // name.
        assertEquals("kf01", next.getStringExtra("friendId"));
        String card = next.getStringExtra("customString");
        assertTrue(card, card.contains("\"goodId\":\"101\"") && card.contains("智能止鼾枕"));
    }

    @Test
    public void detailShareSendsWebCardToMoments() {
        Activity detail = openDetail();
        waitOutDoubleTapWindow();
        // Waits first, because openDetail and the looper runs of an earlier test may have counted
        // as a recent tap.
        click(detail.findViewById(R.id.product_first_share));
        AppTestSupport.settle();
        String request = lastRequest("/web/share/getShareObj");
        assertTrue(request, request.contains("busType=goodShare") && request.contains("busId=101"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareNewDialog);
        // The share button is enabled again once the dialog is open.
        assertTrue(detail.findViewById(R.id.product_first_share).isEnabled());
        click(dialog.findViewById(R.id.ll_share_circle_friend));
        ShareAction share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertEquals("https://www.appdomain.example/good/101", share.getMedia().toUrl());
        // The toast is the result of the share action that the moments button triggers.
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailAddressChoiceRecalculatesFreight() {
        Activity detail = openDetail();
        RecyclerView list = detail.findViewById(R.id.product_detile_list);
        assertEquals("深圳市", ((TextView) row(list, 0).findViewById(R.id.product_detile_srcAddress)).getText().toString());
        assertEquals("包邮", ((TextView) row(list, 0).findViewById(R.id.product_detile_freight)).getText().toString());
        row(list, 0).findViewById(R.id.product_detile_chooseAddress).performClick();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProjectDetileAddressChooseDialog);
        // the wheels stand on the freight's 广东省/深圳市; drag the city wheel up to 广州市
        WheelView city = dialog.findViewById(R.id.item_city);
        // Index 1 is the freight's city, as the comment above says.
        assertEquals(1, city.getSelectedIndex());
        // 5000 px of downward drag moves the wheel towards its first entry; the assertion expects
        // it to stop at index 0.
        drag(city, 5000);
        assertEquals(0, city.getSelectedIndex());
        // The request count before the OK tap, so the subList below holds only the requests that
        // the tap caused.
        int sent = mServer.getRequests().size();
        // Set before OK, so the freight request gets city 广州市 and freight 12.
        mServer.answer("/web/address/calcFreight", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"provinceId\":\"440000\","
                + "\"cityId\":\"440100\",\"cityName\":\"广州市\",\"freight\":\"12\"}}");
        click(dialog.findViewById(R.id.dialog_ok));
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().subList(sent, mServer.getRequests().size()).toString().contains("/web/address/calcFreight"));
        assertEquals("广州市", ((TextView) row(list, 0).findViewById(R.id.product_detile_srcAddress)).getText().toString());
        // The freight now shows the answered amount after a label, in place of the free-shipping
        // text.
        assertEquals("快递费：12", ((TextView) row(list, 0).findViewById(R.id.product_detile_freight)).getText().toString());
    }

    @Test
    public void detailListsServiceEnsures() {
        Activity detail = openDetail();
        row(detail.findViewById(R.id.product_detile_list), 0).findViewById(R.id.product_detile_enSureInfos).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SureInfosDialog);
        RecyclerView ensures = dialog.findViewById(R.id.ensure_dialog_list);
        // The ensure answer has two entries; row 1 is scrolled in before it is read.
        assertEquals(2, ensures.getAdapter().getItemCount());
        assertEquals("七天退换", ((TextView) shownRow(ensures, 1).findViewById(R.id.sureinfos_name)).getText().toString());
    }

    @Test
    public void detailShareNeedsLoginAndAGoodOnSale() throws Exception {
        String offSale = new String(Files.readAllBytes(Paths.get(System.getProperty("server.data", "stubs/server/data"), "web/good/getGoodDetail.json")),
                StandardCharsets.UTF_8).replaceFirst("\"state\": \"onSale\"", "\"state\": \"offSale\", \"stateText\": \"商品已下架\"");
        // No token is saved here, so the detail is built signed out; openDetail would sign in
        // first.
        mServer.answer("/web/good/getGoodDetail", offSale);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetileActivity.class).putExtra("foodsId", "101");
        Activity detail = Robolectric.buildActivity(ProductDetileActivity.class, intent).setup().get();
        AppTestSupport.settle();
        // signed out: the share button sends to login
        click(detail.findViewById(R.id.product_first_share));
        // getNextStartedActivity takes the intent off the queue, so later checks see only newer
        // starts.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // signed in: an off-sale good is not shared
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1");
        // The previous share tap was under 500 ms ago and would be dropped.
        waitOutDoubleTapWindow();
        click(detail.findViewById(R.id.product_first_share));
        // The toast shows the stateText from the off-sale answer.
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle();
        // Being off sale stops the share before any share-object request.
        assertEquals(null, lastRequest("/web/share/getShareObj"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detile_offSale).getVisibility());
    }

    @Test
    public void drugDetailWithZeroPointsShowsZeroPoints() throws Exception {
        // Inserts returnPoint "0.00" right after platPrice in the first matching spot of the drug
        // answer.
        String zero = new String(Files.readAllBytes(Paths.get(System.getProperty("server.data", "stubs/server/data"), "web/drugs/detail.json")),
                StandardCharsets.UTF_8).replaceFirst("\"platPrice\":\"49.00\",", "\"platPrice\":\"49.00\",\"returnPoint\":\"0.00\",");
        mServer.answer("/web/drugs/detail", zero);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugsDetailActivity.class).putExtra("goodId", "dr2").putExtra("subType", "otc");
        Activity detail = Robolectric.buildActivity(DrugsDetailActivity.class, intent).setup().get();
        AppTestSupport.settle();
        assertTrue(lastRequest("/web/drugs/detail").contains("goodId=dr2"));
        View top = row(detail.findViewById(R.id.product_detile_list), 0);
        assertEquals("褪黑素软胶囊", ((TextView) top.findViewById(R.id.product_detile_name)).getText().toString());
        // A return of "0.00" is shown as 0 points.
        assertEquals("下单可返0积分", ((TextView) top.findViewById(R.id.product_detile_point)).getText().toString());
    }

    /** A slow finger drag by dy pixels (positive = finger moves down), let go without a fling. */
    private static void drag(View view, int dy) {
        // The events are one second apart. The first move carries all of dy; the second stays at
        // the same spot, so the finger is at rest before the up, and the wheel settles without a
        // fling.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 2000, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 3000, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // D4: all reviews of a good, reporting one (ReportDialog -> ReportContentDialog)

    private Activity openAllReviews() {
        // Opens the reviews of good 101 with the islike extra set to false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllDiscussActivity.class)
                .putExtra("foodsId", "101").putExtra("islike", false);
        Activity reviews = Robolectric.buildActivity(AllDiscussActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return reviews;
    }

    @Test
    public void allReviewsListsGoodsReviewsAndReportsOne() {
        Activity reviews = openAllReviews();
        String request = lastRequest("/web/evaluate/list");
        // The first load asks for page 0 of the good's reviews.
        assertTrue(request, request.contains("goodId=101") && request.contains("pageIndex=0") && request.contains("type=good"));
        RecyclerView list = reviews.findViewById(R.id.alldiscuss_list);
        View second = shownRow(list, 1);
        assertEquals("枕头偏高", ((TextView) second.findViewById(R.id.evaluate_content)).getText().toString());
        waitOutDoubleTapWindow();
        second.findViewById(R.id.report_lay).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ReportDialog);
        waitOutDoubleTapWindow();
        // The first dialog's report row opens the reasons dialog and closes the first one.
        first.findViewById(R.id.report_lay).performClick();
        AppTestSupport.settle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons instanceof ReportContentDialog);
        assertFalse(first.isShowing());
        RecyclerView reasonList = reasons.findViewById(R.id.report_list);
        assertNotNull(findText(row(reasonList, 1), "虚假宣传"));
        // Reason row 1 sends its key r2 together with the id e2 of the second review.
        row(reasonList, 1).findViewById(R.id.item_report).performClick();
        AppTestSupport.settle();
        request = lastRequest("/web/evaluate/submitComplaint");
        assertTrue(request, request.contains("evaluateId=e2") && request.contains("reasonKey=r2"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertFalse(reasons.isShowing());
    }

    @Test
    public void allReviewsAsksForNextPageOnlyAfterAFullOne() {
        StringBuilder page = new StringBuilder();
        // Builds ten entries, e0 to e9, with a comma before all but the first, so the first page
        // is full.
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"e").append(i).append("\",\"content\":\"评价").append(i).append("\",\"evaluateTime\":\"2024-05-01\"}");
        }
        mServer.answer("/web/evaluate/list", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[" + page + "]}}");
        Activity reviews = openAllReviews();
        RecyclerView list = reviews.findViewById(R.id.alldiscuss_list);
        // Set after the first load, so only the next-page request gets this one-entry page.
        mServer.answer("/web/evaluate/list", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":["
                + "{\"id\":\"e10\",\"content\":\"最后一条\",\"evaluateTime\":\"2024-05-02\"}]}}");
        // Scrolling to the last row triggers the load of the next page.
        shownRow(list, list.getAdapter().getItemCount() - 1);
        AppTestSupport.settle();
        assertTrue(lastRequest("/web/evaluate/list").contains("pageIndex=1"));
        // Row 10, the eleventh, is the single entry of page 1.
        assertEquals("最后一条", ((TextView) shownRow(list, 10).findViewById(R.id.evaluate_content)).getText().toString());
        // a short page ends paging: no third request
        shownRow(list, list.getAdapter().getItemCount() - 1);
        AppTestSupport.settle();
        // A page shorter than ten ends paging, so scrolling to the end again makes no third
        // request.
        assertEquals(2, count("/web/evaluate/list"));
    }

    @Test
    public void allReviewsWithoutAnyShowsEmptyNote() {
        mServer.answer("/web/evaluate/list", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        Activity reviews = openAllReviews();
        assertNotNull(findText(reviews.findViewById(R.id.alldiscuss_list), "暂无评价"));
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

    /**
     * Builds one sku with fixed prices and its two spec items. cartSku("s2", "白色加大", "i11", "白色",
     * "i22", "加大") gives specItemIds ["i11","i22"]; the three calls cover every pair except grey
     * with large.
     */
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
        // The row's sku text opens SkuNewDialog in change mode.
        item.findViewById(R.id.ac_shopcar_sku).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SkuNewDialog);
        TextView chosen = dialog.findViewById(R.id.dialog_skutext_select);
        // the row's "白色,标准" preselects the sku named 白色标准, with the row's quantity
        assertEquals("已选：白色标准", chosen.getText().toString());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.sku_dialog_num)).getText().toString());
        // Large with the preselected white resolves to s2.
        tap(dialog.findViewById(R.id.dialog_sku_select), "加大");
        click(dialog.findViewById(R.id.dialog_gopay));
        AppTestSupport.settle();
        String request = lastRequest("/web/cart/updateSku");
        assertNotNull(request);
        // The update keeps the row id 201 and its quantity 2.
        assertTrue(request, request.contains("newSkuId=s2") && request.contains("id=201") && request.contains("num=2"));
    }

    @Test
    public void cartRowWithUnknownSkuNameOpensPickerOnFirstSku() {
        // the row's sku name matches none of the good's skus: the picker falls back to the first
        mServer.answer("/web/cart/getGroups", CART_WITH_SKUS.replace("\"skuName\":\"白色,标准\"", "\"skuName\":\"白色,特大\""));
        Activity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        AppTestSupport.settle();
        View item = row(row(cart.findViewById(R.id.shopcar_list), 0).findViewById(R.id.valids_list), 0);
        waitOutDoubleTapWindow();
        item.findViewById(R.id.ac_shopcar_sku).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SkuNewDialog);
        assertTrue(dialog.isShowing());
        assertEquals("已选：白色标准", ((TextView) dialog.findViewById(R.id.dialog_skutext_select)).getText().toString());
    }

    // D5: the cart on tab 3 (ShoppingCarFragment) and ShopCarActivity: quantity, delete, favourites, invalids

    private static final String CART_ROW_201 = "{\"id\":\"201\",\"goodId\":\"101\",\"skuId\":\"s1\",\"goodName\":\"智能止鼾枕\","
            + "\"skuName\":\"白色,标准\",\"platPrice\":\"399\",\"num\":\"2\",\"state\":\"onSale\"}";
    private static final String CART_ROW_202 = "{\"id\":\"202\",\"goodId\":\"102\",\"skuId\":\"s4\",\"goodName\":\"遮光眼罩\","
            + "\"skuName\":\"黑色\",\"platPrice\":\"59\",\"num\":\"1\",\"state\":\"onSale\"}";
    private static final String CART_INVALID = "{\"id\":\"203\",\"goodId\":\"103\",\"skuId\":\"s9\",\"goodName\":\"旧款眼罩\",\"skuName\":\"蓝色\"}";

    /**
     * No rows gives an empty validGroups list; otherwise one group for shop 1. invalids is pasted
     * in raw, so cart("") yields "validGroups":[] and "invalids":[].
     */
    private static String cart(String invalids, String... rows) {
        return "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"validGroups\":[" + (rows.length == 0 ? ""
                : "{\"shopId\":\"1\",\"name\":\"官方商城\",\"valids\":[" + String.join(",", rows) + "]}")
                + "],\"invalids\":[" + invalids + "]}}";
    }

    /** MainActivity, switched to tab 3 as a signed-in user, the stand-in answering this cart. */
    private Activity openCartTab(String cart) {
        // Token and answer come before the build, so the first cart load is signed in and gets
        // this cart.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1");
        mServer.answer("/web/cart/getGroups", cart);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        AppTestSupport.settle();
        return main;
    }

    /** Row position of the first shop group's goods. */
    private static View cartRow(Activity screen, int position) {
        // Runs pending adapter updates first; the rows sit in the valids_list nested inside group
        // row 0.
        shadowOf(Looper.getMainLooper()).idle();
        View group = row(screen.findViewById(R.id.shopcar_list), 0);
        return row(group.findViewById(R.id.valids_list), position);
    }

    private static String cartNum(Activity screen, int position) {
        return ((TextView) cartRow(screen, position).findViewById(R.id.ac_shopcar_num)).getText().toString();
    }

    @Test
    public void cartTabChangesQuantityByButtonAndDialog() {
        Activity main = openCartTab(cart("", CART_ROW_201, CART_ROW_202));
        assertEquals("2", cartNum(main, 0));
        // Plus sends num=3 for row 201, and the row shows the new number.
        cartRow(main, 0).findViewById(R.id.ac_shopcar_add_nums).performClick();
        AppTestSupport.settle();
        String request = lastRequest("/web/cart/updateCartNum");
        assertTrue(request, request.contains("id=201") && request.contains("num=3"));
        assertEquals("3", cartNum(main, 0));
        cartRow(main, 1).findViewById(R.id.ac_shopcar_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeShopCarNumDialog);
        EditText input = dialog.findViewById(R.id.common_dialog_et);
        assertEquals("1", input.getText().toString());
        // The input drops the leading zero, as the next assertion shows.
        input.setText("05");
        assertEquals("5", input.getText().toString());
        click(dialog.findViewById(R.id.common_dialog_ok));
        AppTestSupport.settle();
        request = lastRequest("/web/cart/updateCartNum");
        assertTrue(request, request.contains("id=202") && request.contains("num=5"));
        assertEquals("5", cartNum(main, 1));
    }

    @Test
    public void cartTabTotalsChosenRowAndChecksItOut() {
        Activity main = openCartTab(cart("", CART_ROW_201, CART_ROW_202));
        // Set before the row is chosen, because choosing it asks for the amount.
        mServer.answer("/web/cart/getAmount", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":\"798\"}");
        cartRow(main, 0).findViewById(R.id.item_shopcar_choose).performClick();
        AppTestSupport.settle();
        assertTrue(lastRequest("/web/cart/getAmount").contains("ids=201"));
        // The total of 798 is shown with a currency sign and two decimals.
        assertEquals("¥ 798.00", ((TextView) main.findViewById(R.id.shopcar_amount_price)).getText().toString());
        click(main.findViewById(R.id.shopcar_pay));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("car", next.getStringExtra("from"));
        String order = next.getStringExtra("map");
        // The order string holds only the chosen row 201 with its quantity, and nothing of 202.
        assertTrue(order, order.contains("\"cartId\":\"201\"") && order.contains("\"buyNum\":\"2\"") && !order.contains("202"));
    }

    @Test
    public void emptyCartTabOffersCategories() {
        Activity main = openCartTab(cart(""));
        // An empty cart hides the bottom bar and the manage button; list row 0 is the empty
        // placeholder.
        assertEquals(View.GONE, main.findViewById(R.id.shaopcar_buttom_lay).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.shopcar_manager).getVisibility());
        View empty = row(main.findViewById(R.id.shopcar_list), 0);
        empty.findViewById(R.id.empty_button).performClick();
        assertEquals(NewLooperListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartQuantityStaysAtLeastOne() {
        Activity main = openCartTab(cart("", CART_ROW_201, CART_ROW_202));
        // Row 1 holds quantity 1, so minus is refused with a toast.
        cartRow(main, 1).findViewById(R.id.ac_shopcar_delete_nums).performClick();
        assertEquals("商品数量不能小于1件", ShadowToast.getTextOfLatestToast());
        cartRow(main, 1).findViewById(R.id.ac_shopcar_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.common_dialog_et)).setText("");
        click(dialog.findViewById(R.id.common_dialog_ok));
        assertEquals("商品数量不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        AppTestSupport.settle();
        assertEquals(null, lastRequest("/web/cart/updateCartNum"));
        assertEquals("1", cartNum(main, 1));
    }

    @Test
    public void cartTabDeletesRowAfterConfirmation() {
        Activity main = openCartTab(cart("", CART_ROW_201, CART_ROW_202));
        cartRow(main, 1).findViewById(R.id.item_shopcar_delete_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认删除宝贝吗？", ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        click(dialog.findViewById(R.id.common_dialog_ok));
        AppTestSupport.settle();
        // The getGroups answer still lists both rows, so the item count of one shows that 202 was
        // dropped without a reload from that answer.
        assertTrue(lastRequest("/web/cart/deleteCartGood").contains("cartIds=202"));
        View group = row(main.findViewById(R.id.shopcar_list), 0);
        assertEquals(1, ((RecyclerView) group.findViewById(R.id.valids_list)).getAdapter().getItemCount());
        assertEquals("智能止鼾枕", ((TextView) cartRow(main, 0).findViewById(R.id.ac_shopcar_goodName)).getText().toString());
    }

    @Test
    public void cartTabMovesRowToFavourites() {
        Activity main = openCartTab(cart("", CART_ROW_201, CART_ROW_202));
        int loads = count("/web/cart/getGroups");
        // Set before the tap, so the reload that follows the move returns only 202.
        mServer.answer("/web/cart/getGroups", cart("", CART_ROW_202));
        cartRow(main, 0).findViewById(R.id.item_shopcar_collect_item).performClick();
        AppTestSupport.settle();
        assertTrue(lastRequest("/web/cart/toCollect").contains("ids=201"));
        assertEquals("移入收藏夹成功", ShadowToast.getTextOfLatestToast());
        // the cart is loaded again, without the moved row
        assertEquals(loads + 1, count("/web/cart/getGroups"));
        assertEquals("遮光眼罩", ((TextView) cartRow(main, 0).findViewById(R.id.ac_shopcar_goodName)).getText().toString());
    }

    @Test
    public void cartTabClearsInvalidGoodsAfterConfirmation() {
        Activity main = openCartTab(cart(CART_INVALID, CART_ROW_201));
        RecyclerView list = main.findViewById(R.id.shopcar_list);
        // The invalid goods footer follows the single shop group at position 1.
        View footer = shownRow(list, 1);
        assertNotNull(findText(footer, "旧款眼罩"));
        // Set before the confirmation, so the reload after clearing has no invalid goods.
        mServer.answer("/web/cart/getGroups", cart("", CART_ROW_201));
        footer.findViewById(R.id.shopcar_lose_product).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定清空失效宝贝吗？", ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        click(dialog.findViewById(R.id.common_dialog_ok));
        AppTestSupport.settle();
        assertNotNull(lastRequest("/web/cart/clearInvalid"));
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, findText(shownRow(list, 1), "旧款眼罩"));
    }

    @Test
    public void cartScreenDeletesAllChosenInManageMode() {
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1");
        mServer.answer("/web/cart/getGroups", cart("", CART_ROW_201, CART_ROW_202));
        Activity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        AppTestSupport.settle();
        click(cart.findViewById(R.id.shopcar_manager));
        // In manage mode the button reads as done.
        assertEquals("完成", ((TextView) cart.findViewById(R.id.shopcar_manager_text)).getText().toString());
        // nothing chosen yet: moving to favourites asks for a choice
        click(cart.findViewById(R.id.shopcar_add_favorite));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        click(cart.findViewById(R.id.shopcar_choose_all));
        AppTestSupport.settle();
        // Choosing all asks for the amount of both rows, joined by a comma.
        assertTrue(lastRequest("/web/cart/getAmount").contains("ids=201,202"));
        // An explicit empty array, so the reload after the delete returns an empty cart.
        mServer.answer("/web/cart/getGroups", cart("", new String[0]));
        click(cart.findViewById(R.id.shopcar_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        AppTestSupport.settle();
        assertTrue(lastRequest("/web/cart/deleteCartGood").contains("cartIds=201,202"));
        // As on the empty cart tab, the bottom bar is gone once nothing is left.
        assertEquals(View.GONE, cart.findViewById(R.id.shaopcar_buttom_lay).getVisibility());
    }

    /**
     * Matches the same "POST path " prefix as lastRequest, so the counts and lookups agree.
     */
    private int count(String path) {
        int count = 0;
        for (String request : mServer.getRequests()) {
            if (request.startsWith("POST " + path + " ")) {
                count++;
            }
        }
        return count;
    }

    // D18, D19: the zones JumpMethod opens for customPage P006/P007 and P005

    @Test
    public void newProductZoneShowsBannerThenGoodsAndOpensOne() {
        // P006's extras, as JumpMethod puts them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewUserActivity.class).putExtra("title", "新品首发")
                .putExtra("recommendType", "new_good").putExtra("busType", "shoppingAdvertisement").putExtra("positionType", "newProductLaunch");
        // The title, banner and recommend parameters come from the extras set above.
        Activity zone = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
        AppTestSupport.settle();
        assertEquals("新品首发", ((TextView) zone.findViewById(R.id.common_title)).getText().toString());
        String banner = lastRequest("/web/rotation/list");
        assertTrue(banner, banner.contains("busType=shoppingAdvertisement") && banner.contains("positionType=newProductLaunch"));
        assertTrue(lastRequest("/web/recommend/list").contains("recommendType=new_good"));
        // the banner's colour (trimmed) paints the page
        assertEquals(0xFFFF8A3D, ((ColorDrawable) zone.findViewById(R.id.new_user_background).getBackground()).getColor());
        RecyclerView list = zone.findViewById(R.id.new_user_list);
        // row 0 is the banner header; an unMarket good shows 待上市 for its price
        assertEquals("助眠香薰灯", ((TextView) shownRow(list, 1).findViewById(R.id.new_user_name)).getText().toString());
        assertEquals("待上市", ((TextView) shownRow(list, 2).findViewById(R.id.new_user_price1)).getText().toString());
        // Opens the detail of good 104.
        shownRow(list, 1).findViewById(R.id.new_user_item).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("foodsId"));
    }

    @Test
    public void newProductZoneListsGoodsWhenBannerFails() {
        // The banner request fails with code 500; the goods list must still load.
        mServer.answer("/web/rotation/list", "{\"code\":500,\"success\":false,\"msg\":\"busy\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewUserActivity.class).putExtra("recommendType", "new_good");
        Activity zone = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
        AppTestSupport.settle();
        assertTrue(lastRequest("/web/recommend/list").contains("recommendType=new_good"));
        // The good still sits at row 1, so row 0 is kept even without a banner.
        assertEquals("助眠香薰灯", ((TextView) shownRow(zone.findViewById(R.id.new_user_list), 1).findViewById(R.id.new_user_name)).getText().toString());
    }

    @Test
    public void giftZoneOpensPackWithGoodOnly() {
        Activity zone = Robolectric.buildActivity(NewUserGiftActivity.class).setup().get();
        AppTestSupport.settle();
        // The gift zone asks for the banner of its own business type.
        assertTrue(lastRequest("/web/rotation/list").contains("busType=newAdvertisement"));
        RecyclerView list = zone.findViewById(R.id.new_gift_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // a pack without a good (empty url) does nothing
        shownRow(list, 1).findViewById(R.id.gift_image).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Pack 0 has a good and opens its detail with good id 101.
        shownRow(list, 0).findViewById(R.id.gift_image).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("foodsId"));
    }

    // D20: goods a coupon applies to, with quick add

    @Test
    public void couponGoodsListAddsSingleSkuGoodToCart() {
        // The coupon id goes into the request for the goods it applies to, starting at page 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponProductActivity.class).putExtra("couponId", "c7");
        Activity goods = Robolectric.buildActivity(CouponProductActivity.class, intent).setup().get();
        AppTestSupport.settle();
        String request = lastRequest("/web/coupon/toUse");
        assertTrue(request, request.contains("couponId=c7") && request.contains("pageIndex=0"));
        RecyclerView list = goods.findViewById(R.id.coupon_canuse_product_list);
        assertEquals("遮光眼罩", ((TextView) shownRow(list, 1).findViewById(R.id.sort_product_title)).getText().toString());
        shownRow(list, 1).findViewById(R.id.sort_product_add_shopcar).performClick();
        AppTestSupport.settle();
        // Quick add first fetches the spec items of 102; with only one sku it adds s4 without
        // showing a picker.
        assertTrue(lastRequest("/web/good/getSpecItems").contains("goodId=102"));
        request = lastRequest("/web/cart/addCart");
        assertTrue(request, request.contains("goodId=102") && request.contains("skuId=s4") && request.contains("num=1"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponWithoutGoodsShowsEmptyNote() {
        // An empty goodInfos list leaves only the empty note in the list.
        mServer.answer("/web/coupon/toUse", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"goodInfos\":{\"list\":[]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponProductActivity.class).putExtra("couponId", "c8");
        Activity goods = Robolectric.buildActivity(CouponProductActivity.class, intent).setup().get();
        AppTestSupport.settle();
        assertNotNull(findText(goods.findViewById(R.id.coupon_canuse_product_list), "暂无优惠券"));
    }

    // D2: search with history, and its results with quick add

    private static final String SEARCH_RESULTS = "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":["
            + "{\"id\":\"102\",\"name\":\"遮光眼罩\",\"type\":\"good\",\"state\":\"onSale\",\"platPrice\":\"59\",\"discountPrice\":\"59\",\"addCart\":true},"
            + "{\"id\":\"101\",\"name\":\"智能止鼾枕\",\"type\":\"good\",\"state\":\"onSale\",\"platPrice\":\"399\",\"discountPrice\":\"359\",\"priceDesc\":\"会员价\",\"addCart\":true}]}}";

    @Test
    public void searchShowsResultsAddsSingleSkuGoodAndKeepsHistory() {
        // Set before the search screen is built, so the results screen gets this list.
        mServer.answer("/web/good/list", SEARCH_RESULTS);
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppTestSupport.settle();
        ((EditText) search.findViewById(R.id.search_product)).setText("眼罩");
        click(search.findViewById(R.id.search_gosearch));
        Activity results = AppTestSupport.followStart();
        assertTrue(results instanceof ProductSearchActivity);
        String request = lastRequest("/web/good/list");
        // The typed word goes into the name parameter of page 0.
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
        // Read right after setup, with no settle, so the history is in place once the screen is
        // built.
        assertNotNull(findText(again.findViewById(R.id.search_history_list), "眼罩"));
    }

    @Test
    public void searchWithoutWordOrHintAsksForOne() {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With no word and no hint, the search shows a toast and starts nothing.
        click(search.findViewById(R.id.search_gosearch));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
