/*
 * Drives the shop app's checkout, payment, order, refund, review, home-service, wholesale and scan
 * flows through their real screens under Robolectric, and checks both what the screens show and
 * which requests the ApiStubServer from setUp has logged. The logged and count helpers read that
 * request log, and AppTestSupport.settle or a main-looper idle follows each action before its
 * result is read. A test that needs a different reply overrides that path with answer before the
 * screen asks for it. Screens started for a result are built by hand from the captured intent, and
 * their result is fed back with receiveResult. Static helpers walk the nested RecyclerViews of
 * order rows, order details and dialogs down to one button.
 */
package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.adapter.UpdateEvaluateAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.dialog.InputPasswordDialog;
import com.obronex.ysproject.dialog.PayPurchaseDialog;
import com.obronex.ysproject.dialog.ProcurementDialog;
import com.obronex.ysproject.dialog.ProvinceChooseDialog;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.order.ProcurementListActivity;
import com.obronex.ysproject.ui.order.StockUpOrderActivity;
import com.obronex.ysproject.ui.user.webview.JsWebInterface;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.dialog.PayDialog;
import com.obronex.ysproject.ui.address.AddShopAddressActivity;
import com.obronex.ysproject.ui.address.AddressListActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.store.orderlist.AllProjectOrderActivity;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.dialog.CancelOfOrderDialog;
import com.obronex.ysproject.dialog.NavigationDialog;
import com.obronex.ysproject.ui.order.CheckLogisticsActivity;
import com.obronex.ysproject.ui.order.DetileReFundActivity;
import com.obronex.ysproject.ui.order.O2OServiceActivity;
import com.obronex.ysproject.ui.order.RefundActivity;
import com.obronex.ysproject.ui.order.MakeInvoiceActivity;
import com.obronex.ysproject.ui.store.evaluate.EvaluateActivity;
import com.obronex.ysproject.ui.user.cancelcode.CancelCodeActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.order.OrderDetileActivity;

import java.util.Collections;
import java.util.List;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout, payment, orders and after-sale, driven through the real screens against the server
 * stand-in. Payments stay unpaid here.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Reassigned in setUp before every test; the request counts asserted below, such as two page
     * requests for one list, assume its log holds only the current test's requests.
     */
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the state freshStart builds and reads
        // the log of the server it returns.
        mServer = AppTestSupport.freshStart(true);
    }

    /**
     * Casts straight to TextView, so an id that names a non-text view fails with
     * ClassCastException and an id missing from root fails with NullPointerException; both show up
     * as test errors rather than assertion failures.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Splits request at the first space found from index 5 on, which in "POST
     * /web/orderInfo/cancel tradeNo=T7001" is the space after the path, since the method word's
     * own space comes before index 5. A log line matches when it starts with "POST
     * /web/orderInfo/cancel" and contains "tradeNo=T7001" anywhere. The path part is a prefix
     * test, so a longer path that begins with the same text also matches. A request with no space
     * after index 5 makes indexOf return -1, and substring then throws.
     */
    private static boolean logged(ApiStubServer server, String request) {
        for (String line : server.getRequests()) {
            // One call checks one key, so a request with several keys is checked by separate
            // calls, as the detail cancel test does with cancelReason and tradeNo.
            if (line.startsWith(request.substring(0, request.indexOf(' ', 5))) && line.contains(request.substring(request.indexOf(' ', 5) + 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts every log line that starts with prefix, one per request. Because this is a plain
     * startsWith, a prefix can reach into the logged body, as "POST /web/orderInfo/detailsRefund
     * {detailId=8802}" does, or end in a space, as "POST /web/pay/pay " does so that payByTradeNo
     * lines are left out.
     */
    private static int count(ApiStubServer server, String prefix) {
        int count = 0;
        for (String line : server.getRequests()) {
            if (line.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    // ---- D10 order list ----

    private RecyclerView openOrderList() {
        // Tab 0 lists every order; the tests expect its row 0 to be the unpaid order 7001.
        return openOrderList(0);
    }

    /** The order list at a tab (0 all, 1 to pay, 2 to use, 3 to receive, 4 to review), as a web page's jsToOrderList opens it. */
    private RecyclerView openOrderList(int tab) {
        // The tab index travels as the "position" extra; setup runs create, start and resume, and
        // the list is looked up only after settle, by which point the tests expect its rows to be
        // bound.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("position", tab);
        AllOrderActivity screen = Robolectric.buildActivity(AllOrderActivity.class, intent).setup().get();
        AppTestSupport.settle();
        RecyclerView list = screen.findViewById(R.id.order_all_list);
        // Asserting here makes a missing list fail at once rather than as a NullPointerException
        // inside a later tap.
        assertNotNull(list);
        return list;
    }

    /** Tapping a row's button: the button list inside the order row. */
    private static void tapButton(RecyclerView list, int row, int button) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a
        // caller scrolls and idles first for lower rows, as the disabled-button test does for row
        // 1. Each order row holds its own RecyclerView of buttons, indexed from 0.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        RecyclerView buttons = holder.itemView.findViewById(R.id.order_item_type_list);
        // The tap goes to the container allorder_stateText_layout, the same id tapOrderButton and
        // tapLineButton tap in the order detail.
        buttons.findViewHolderForAdapterPosition(button).itemView.findViewById(R.id.allorder_stateText_layout).performClick();
    }

    @Test
    public void orderListCancelsWithChosenReason() {
        // Row 0 of the all tab is the unpaid order, and its button 0 opens the cancel-reason
        // dialog.
        RecyclerView list = openOrderList();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("待付款", text(first, R.id.allorder_state));
        assertEquals("Health Shop", text(first, R.id.allorder_shopname));

        tapButton(list, 0, 0);
        AppTestSupport.settle();
        // Read after settle, so the reason dialog has to be the last dialog shown.
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertEquals("取消订单", text(reasons.getWindow().getDecorView(), R.id.dialog_title));
        RecyclerView rows = reasons.findViewById(R.id.cancel_reason_list);
        // A reason is picked before submitting; the detail cancel test shows that submitting with
        // none only toasts.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel_order).performClick();
        reasons.findViewById(R.id.cancel_dialog_submit).performClick();
        AppTestSupport.settle();
        // The cancel request names the order by its trade number T7001, not by the order id.
        assertTrue(logged(mServer, "POST /web/orderInfo/cancel tradeNo=T7001"));
    }

    /** The search box filters every tab by goods name; an empty search only asks for words. */
    @Test
    public void orderListSearchesByGoodsName() {
        // No "position" extra is passed here, so the screen opens on whatever tab it chooses by
        // default.
        ActivityController<AllOrderActivity> controller = Robolectric.buildActivity(AllOrderActivity.class).setup();
        AllOrderActivity screen = controller.get();
        AppTestSupport.settle();
        // With the box still empty the search tap only toasts.
        screen.findViewById(R.id.search_gosearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.search_product)).setText(" Oil ");
        // Idling after setText lets work posted to the main looper run before the search reads the
        // box.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.search_gosearch).performClick();
        AppTestSupport.settle();
        // The typed " Oil " has to be logged as goodName=Oil; logged looks for that exact text,
        // which a padded value would not contain, so this also checks that the words are trimmed.
        assertTrue(logged(mServer, "POST /web/orderInfo/page goodName=Oil"));
        // The words are shared by every order list until the screen closes; its lists stop listening then.
        controller.pause().stop().destroy();
        assertEquals("", AllOrderActivity.mSearchWords);
        assertEquals(0, AppTestSupport.receivers(Broadcast.PAY_SUCCESS));
    }

    /** A search among the project orders lists project orders only, not the goods orders of a screen still open. */
    @Test
    public void projectOrderSearchStaysWithProjectOrders() {
        // A goods order screen stays open while the project orders are searched, so the two
        // asserts below show the words go only to /web/shop/order/page as name and never to the
        // goods list as goodName.
        Robolectric.buildActivity(AllOrderActivity.class).setup();
        AllProjectOrderActivity projects = Robolectric.buildActivity(AllProjectOrderActivity.class).setup().get();
        AppTestSupport.settle();
        ((EditText) projects.findViewById(R.id.search_product)).setText("按摩");
        shadowOf(Looper.getMainLooper()).idle();
        projects.findViewById(R.id.search_gosearch).performClick();
        AppTestSupport.settle();
        assertTrue(logged(mServer, "POST /web/shop/order/page name=按摩"));
        // Matched by the "POST /web/orderInfo/page" prefix plus the goodName text, so any
        // goods-list page request carrying these words would fail the test.
        assertFalse(logged(mServer, "POST /web/orderInfo/page goodName=按摩"));
    }

    /**
     * Idles first so a dialog posted to the main looper is shown before it is looked up, taps
     * common_dialog_ok on it, settles so the confirmed action completes, and returns the dialog
     * for callers that still need it.
     */
    private static Dialog confirmLatestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        return dialog;
    }

    @Test
    public void orderListDeletesAfterConfirmAndDropsTheRow() {
        // Tab 4 has to ask for state=un_evaluate, the to-review filter.
        RecyclerView list = openOrderList(4);
        assertTrue(logged(mServer, "POST /web/orderInfo/page state=un_evaluate"));
        // The list is read once and checked again after the delete, so the test relies on getData
        // returning the adapter's live list: its size drops from 2 to 1 and order 7005 moves to
        // index 0, which also shows that the deleted 7004 was row 0.
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(2, rows.size());
        tapButton(list, 0, 0);
        AppTestSupport.settle();
        // On a to-review order button 0 asks first; the prompt text is checked before
        // confirmLatestDialog taps OK.
        assertEquals("订单删除后无法找回，是否继续删除", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_content));
        confirmLatestDialog();
        assertTrue(logged(mServer, "POST /web/orderInfo/delete orderId=7004"));
        assertEquals(1, rows.size());
        assertEquals("7005", ((SearchBean) rows.get(0)).orderId);
    }

    @Test
    public void orderListConfirmsReceiptAndReloads() {
        // On the to-receive tab, order 7003's button 2 confirms receipt behind a confirm dialog.
        RecyclerView list = openOrderList(3);
        tapButton(list, 0, 2);
        AppTestSupport.settle();
        confirmLatestDialog();
        assertTrue(logged(mServer, "POST /web/orderInfo/receive orderId=7003"));
        // Two page requests are expected: the tab's first load and the reload after the receipt,
        // so receiving does more than change the row locally.
        assertEquals(2, count(mServer, "POST /web/orderInfo/page"));
    }

    @Test
    public void orderListRemindsTheShopAndShowsItsReply() {
        RecyclerView list = openOrderList(3);
        // Button 1 sends warnSend at once, without a confirm dialog; the dialog that follows shows
        // the reply text.
        tapButton(list, 0, 1);
        AppTestSupport.settle();
        assertTrue(logged(mServer, "POST /web/orderInfo/warnSend orderId=7003"));
        assertEquals("已提醒商家尽快发货", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_content));
    }

    @Test
    public void orderListDisabledButtonShowsItsMessage() {
        RecyclerView list = openOrderList();
        // Row 1 is scrolled to and the looper idled so its view holder exists before tapButton
        // reads it.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        tapButton(list, 1, 2);
        AppTestSupport.settle();
        // The disabled button only shows its message as a toast, and no delete request of any kind
        // is logged.
        assertEquals("订单未完成，不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(mServer, "POST /web/orderInfo/delete"));
    }

    /** "赠送": the order's unused projects are listed; a ticked one is shared as a scan code. */
    @Test
    public void orderListGivesAProjectAsScanCode() {
        // Tab 2 holds order 7006 with unused projects; its button 0 gives a project away and
        // button 1 shows the write-off code.
        RecyclerView list = openOrderList(2);
        tapButton(list, 0, 0);
        AppTestSupport.settle();
        assertTrue(logged(mServer, "POST /web/orderInfo/listProj orderId=7006"));
        Dialog give = ShadowDialog.getLatestDialog();
        // With no project ticked, the scan-code tap only toasts.
        give.findViewById(R.id.ll_scan_code).performClick();
        assertEquals("请先选择赠送的项目", ShadowToast.getTextOfLatestToast());

        RecyclerView projects = give.findViewById(R.id.goods_list);
        assertEquals("Back Massage", text(projects.findViewHolderForAdapterPosition(0).itemView, R.id.ac_goodName));
        // The tick shows only after the next layout pass, hence the idle; the 600 ms pause keeps
        // the following scan-code tap out of the double-click window, which counts real time.
        projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_checked_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pause(600);
        give.findViewById(R.id.ll_scan_code).performClick();
        AppTestSupport.settle();
        // Exactly one share request is sent, and the scan-code dialog it opens becomes the latest
        // dialog.
        assertEquals(1, count(mServer, "POST /web/orderInfo/getShareProjectInfo"));
        Dialog code = ShadowDialog.getLatestDialog();
        assertEquals("好友扫一扫,即可领取", text(code.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void orderListShowsTheWriteOffCode() {
        RecyclerView list = openOrderList(2);
        // The intent is read right after the tap, with no settle: busId carries the order id 7006
        // and qrCodeType names the kind of code to show.
        tapButton(list, 0, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CancelCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7006", next.getStringExtra("busId"));
        assertEquals("projectDestroyCode", next.getStringExtra("qrCodeType"));
    }

    // ---- D11 order detail ----

    /** The last dialog of this type shown (a loading dialog may show after it). */
    private static Dialog shown(Class<? extends Dialog> type) {
        // Walks every shown dialog in order and keeps the last one of the type, so a loading
        // dialog shown afterwards does not hide it as it would with getLatestDialog; the test
        // fails here when no dialog of the type was shown.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = dialog;
            }
        }
        assertNotNull(found);
        return found;
    }

    /** The order detail as the order list opens it ("orderId"). */
    private static Activity openOrderDetail(String orderId) {
        // Only "orderId" is passed; the tests then expect the detail to load the rest through
        // /web/orderInfo/detail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetileActivity.class).putExtra("orderId", orderId);
        Activity screen = Robolectric.buildActivity(OrderDetileActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return screen;
    }

    private static void tapOrderButton(Activity detail, int button) {
        // Order-level buttons such as cancel and delete sit in store_payresult_orderbean_list,
        // apart from the per-goods buttons tapLineButton reaches.
        RecyclerView buttons = detail.findViewById(R.id.store_payresult_orderbean_list);
        buttons.findViewHolderForAdapterPosition(button).itemView.findViewById(R.id.allorder_stateText_layout).performClick();
    }

    /** A goods line's own button in the order detail (refund, refund state, home service). */
    private static void tapLineButton(Activity detail, int line, int button) {
        // Only card 0 of the detail is searched, so line indexes count the goods lines of the
        // first card; nothing is scrolled, so the wanted line must already be laid out.
        RecyclerView cards = detail.findViewById(R.id.store_payresult_list);
        RecyclerView lines = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.store_order_detile_order_list);
        // Each goods line carries its own button list, the third list level below the cards.
        RecyclerView buttons = lines.findViewHolderForAdapterPosition(line).itemView.findViewById(R.id.store_payresult_detilebean_list);
        buttons.findViewHolderForAdapterPosition(button).itemView.findViewById(R.id.allorder_stateText_layout).performClick();
    }

    /** Tapping an order's goods in the list opens its detail; "取消订单" there needs a chosen reason. */
    @Test
    public void orderDetailCancelsWithChosenReason() {
        // The detail is reached by tapping goods row 0 inside order row 0, as a user would, rather
        // than through openOrderDetail.
        RecyclerView list = openOrderList();
        RecyclerView goods = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_list);
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.all_order_item).performClick();
        // followStart is expected to return the detail screen just started by that tap.
        Activity detail = AppTestSupport.followStart();
        assertTrue(detail instanceof OrderDetileActivity);
        assertTrue(logged(mServer, "POST /web/orderInfo/detail orderId=7001"));
        RecyclerView cards = detail.findViewById(R.id.store_payresult_list);
        assertEquals("Li Lei", text(cards.findViewHolderForAdapterPosition(0).itemView, R.id.detile_order_receiveUserName));

        tapOrderButton(detail, 0);
        AppTestSupport.settle();
        Dialog reasons = shown(CancelOfOrderDialog.class);
        // Submitting before a reason is picked only toasts "请选择原因".
        reasons.findViewById(R.id.cancel_dialog_submit).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = reasons.findViewById(R.id.cancel_reason_list);
        // Reason row 1 is picked here, and its code R2 is then checked in the logged cancel
        // request together with the trade number.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cancel_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reasons.findViewById(R.id.cancel_dialog_submit).performClick();
        AppTestSupport.settle();
        assertTrue(logged(mServer, "POST /web/orderInfo/cancel cancelReason=R2"));
        assertTrue(logged(mServer, "POST /web/orderInfo/cancel tradeNo=T7001"));
        // Two detail requests: the first load and the reload after the cancel.
        assertEquals(2, count(mServer, "POST /web/orderInfo/detail"));
    }

    @Test
    public void orderDetailShopRowOffersNavigation() {
        // Order 7003's detail; its card 1 is the shop card, scrolled into view before its location
        // row is tapped.
        Activity detail = openOrderDetail("7003");
        RecyclerView cards = detail.findViewById(R.id.store_payresult_list);
        cards.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.store_order_location_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NavigationDialog);
    }

    @Test
    public void orderDetailDeleteClosesWithResult() {
        // Replaces the detail reply for this test with a finished order 7009 whose only button is
        // "del", so order button 0 is the delete.
        mServer.answer("/web/orderInfo/detail", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"orderId\":\"7009\",\"tradeNo\":\"T7009\",\"itemType\":\"goods\","
                + "\"orderState\":\"finish\",\"orderStateDetailText\":\"交易完成\",\"freight\":\"0\",\"details\":[],\"info\":[],"
                + "\"orderBtns\":[{\"btn\":\"del\",\"text\":\"删除订单\",\"color\":\"#333333\",\"click\":true}]}}");
        Activity detail = openOrderDetail("7009");
        tapOrderButton(detail, 0);
        confirmLatestDialog();
        assertTrue(logged(mServer, "POST /web/orderInfo/delete orderId=7009"));
        // After the confirmed delete the detail closes itself and hands result code 1008 to
        // whatever opened it.
        assertTrue(detail.isFinishing());
        assertEquals(1008, shadowOf(detail).getResultCode());
    }

    /** An order without a "freight" key still opens, with its receiver. */
    @Test
    public void orderDetailWithoutFreightShowsReceiver() {
        // The reply has amounts and an address but no "freight" key, and the screen must still
        // open and show the receiver.
        mServer.answer("/web/orderInfo/detail", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"orderId\":\"7010\",\"tradeNo\":\"T7010\",\"itemType\":\"goods\","
                + "\"orderState\":\"finish\",\"orderStateDetailText\":\"交易完成\",\"oriAmount\":\"59.00\",\"payAmount\":\"59.00\",\"details\":[],\"info\":[],"
                + "\"address\":{\"receiveUserName\":\"Li Lei\",\"receiveMobile\":\"13800000000\",\"fullAddress\":\"1 Garden Road, Hangzhou\"},\"orderBtns\":[]}}");
        Activity detail = openOrderDetail("7010");
        assertTrue(logged(mServer, "POST /web/orderInfo/detail orderId=7010"));
        RecyclerView cards = detail.findViewById(R.id.store_payresult_list);
        assertEquals("Li Lei", text(cards.findViewHolderForAdapterPosition(0).itemView, R.id.detile_order_receiveUserName));
    }

    /** "联系商户" opens the service chat with the order number ready to send. */
    @Test
    public void orderDetailContactsTheShop() {
        Activity detail = openOrderDetail("7001");
        // common_right is the title bar's right button; the chat starts only after one
        // contactCustomer request.
        detail.findViewById(R.id.common_right).performClick();
        AppTestSupport.settle();
        assertEquals(1, count(mServer, "POST /web/tim/contactCustomer"));
        // The chat is started for a result, so it is read from the detail's shadow rather than
        // from the application's queue.
        Intent chat = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(C2CRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kf01", chat.getStringExtra("friendId"));
        assertEquals("NO7001", chat.getStringExtra("customString"));
    }

    // ---- D12 logistics ----

    @Test
    public void orderListTracksTheParcel() {
        RecyclerView list = openOrderList(3);
        // On the to-receive tab, button 0 of order 7003 opens parcel tracking.
        tapButton(list, 0, 0);
        Activity track = AppTestSupport.followStart();
        assertTrue(track instanceof CheckLogisticsActivity);
        // The courier query carries both the tracking code and the receiver's mobile; each key is
        // checked by its own logged call.
        assertTrue(logged(mServer, "POST /web/courier/getInfo code=SF1001"));
        assertTrue(logged(mServer, "POST /web/courier/getInfo mobile=13800000000"));
        RecyclerView rows = track.findViewById(R.id.check_logistics_list);
        // Row 0 of the tracking list shows the state text and the goods name.
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("运输中", text(row, R.id.item_courier_stateText));
        assertEquals("Foot Bath Herbs", text(row, R.id.item_courier_name));
    }

    // ---- D13 refund ----

    @Test
    public void orderDetailAppliesForARefund() {
        Activity detail = openOrderDetail("7003");
        tapLineButton(detail, 0, 0);
        Activity refund = AppTestSupport.followStart();
        assertTrue(refund instanceof RefundActivity);
        View root = refund.getWindow().getDecorView();
        assertEquals("Foot Bath Herbs", text(root, R.id.refund_title));
        // The refund screen shows the line's own title and amount, ¥35.00.
        assertEquals("¥35.00", text(root, R.id.refund_money));
        // Submitting before a reason is picked only toasts.
        refund.findViewById(R.id.refund_submit).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the reason row fetches the reasons, asked for with condition=mall_await.
        refund.findViewById(R.id.refund_reason).performClick();
        AppTestSupport.settle();
        assertTrue(logged(mServer, "POST /web/orderInfo/reason condition=mall_await"));
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView rows = reasons.findViewById(R.id.cancel_reason_list);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reasons.findViewById(R.id.cancel_dialog_submit).performClick();
        // The chosen reason shows in refund_reason_tv as soon as the dialog is submitted.
        assertEquals("不想买了", text(root, R.id.refund_reason_tv));
        shadowOf(Looper.getMainLooper()).idle();
        refund.findViewById(R.id.refund_submit).performClick();
        AppTestSupport.settle();
        assertEquals(1, count(mServer, "POST /web/orderInfo/applyRefund"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The refund screen sets result code 1001 after the submit succeeds.
        assertEquals(1001, shadowOf(refund).getResultCode());
    }

    // ---- D14 refund detail ----

    @Test
    public void refundDetailWithdrawsTheRequest() {
        Activity detail = openOrderDetail("7003");
        tapLineButton(detail, 1, 0);
        Activity refund = AppTestSupport.followStart();
        assertTrue(refund instanceof DetileReFundActivity);
        assertTrue(logged(mServer, "POST /web/orderInfo/detailsRefund detailId=8802"));
        assertEquals("退款审核中", text(refund.getWindow().getDecorView(), R.id.detile_order_type));
        // While the refund is under review the applyfor panel is visible.
        assertEquals(View.VISIBLE, refund.findViewById(R.id.detile_refund_applyfor).getVisibility());
        refund.findViewById(R.id.detile_refund_revocation_request).performClick();
        // The detail reply is swapped after the withdraw tap but before the confirm, so the reload
        // that follows cancelRefund gets the cancelled state; confirmLatestDialog settles, so a
        // swap after it would come too late.
        mServer.answer("/web/orderInfo/detailsRefund", "{\"code\":0,\"success\":true,\"data\":{\"detailId\":\"8802\",\"refundState\":\"cancel\","
                + "\"refundStateText\":\"退款已撤销\",\"goodName\":\"Neck Pillow\",\"infos\":[]}}");
        confirmLatestDialog();
        assertTrue(logged(mServer, "POST /web/orderInfo/cancelRefund detailId=8802"));
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("退款已撤销", text(refund.getWindow().getDecorView(), R.id.detile_order_type));
        // With the cancelled reply loaded, the applyfor panel is hidden.
        assertEquals(View.GONE, refund.findViewById(R.id.detile_refund_applyfor).getVisibility());
    }

    /** "修改申请" reopens the refund form on the same goods; the edit goes to updateRefund and the detail reloads. */
    @Test
    public void refundDetailEditsTheRequest() {
        // The refund detail is opened straight from detailId 8802, not through an order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetileReFundActivity.class).putExtra("detailId", "8802");
        Activity detail = Robolectric.buildActivity(DetileReFundActivity.class, intent).setup().get();
        AppTestSupport.settle();
        detail.findViewById(R.id.detile_refund_update_request).performClick();
        // The edit form is started for a result with the extra updateRevocation, whose value is
        // its own key; the test builds RefundActivity from that intent itself.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("updateRevocation", edit.getStringExtra("updateRevocation"));
        Activity refund = Robolectric.buildActivity(RefundActivity.class, edit).setup().get();
        AppTestSupport.settle();
        assertEquals("Neck Pillow", text(refund.getWindow().getDecorView(), R.id.refund_title));
        refund.findViewById(R.id.refund_reason).performClick();
        AppTestSupport.settle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((RecyclerView) reasons.findViewById(R.id.cancel_reason_list)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cancel_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reasons.findViewById(R.id.cancel_dialog_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Because the form was opened from the refund detail, its submit goes to updateRefund and
        // no applyRefund is sent.
        refund.findViewById(R.id.refund_submit).performClick();
        AppTestSupport.settle();
        assertEquals(1, count(mServer, "POST /web/orderInfo/updateRefund"));
        assertEquals(0, count(mServer, "POST /web/orderInfo/applyRefund"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Handing the form's result code and intent back to the detail makes it load again.
        shadowOf(detail).receiveResult(edit, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
        AppTestSupport.settle();
        // The prefix reaches into the logged body, so only requests for detail 8802 count: the
        // first load and the reload.
        assertEquals(2, count(mServer, "POST /web/orderInfo/detailsRefund {detailId=8802}"));
    }

    /** A return the shop agreed to asks for the courier's name and number before it is sent. */
    @Test
    public void refundDetailSendsTheReturnCourier() {
        // Detail 8803 is a return the shop agreed to, so the courier input panel and its title
        // show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetileReFundActivity.class).putExtra("detailId", "8803");
        Activity refund = Robolectric.buildActivity(DetileReFundActivity.class, intent).setup().get();
        AppTestSupport.settle();
        assertEquals("运单号提交", text(refund.getWindow().getDecorView(), R.id.detile_refund_input_title));
        // Submitting with an empty courier name only toasts.
        refund.findViewById(R.id.detile_refund_submit).performClick();
        assertEquals("快递名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.detile_refund_input_courierName)).setText("SF Express");
        ((EditText) refund.findViewById(R.id.detile_refund_input_courierCode)).setText("SF2002");
        shadowOf(Looper.getMainLooper()).idle();
        refund.findViewById(R.id.detile_refund_submit).performClick();
        AppTestSupport.settle();
        // One uploadCourier, then a second detailsRefund: the reload after the upload.
        assertEquals(1, count(mServer, "POST /web/orderInfo/uploadCourier"));
        assertEquals(2, count(mServer, "POST /web/orderInfo/detailsRefund"));
    }

    // ---- D15 review ----

    @Test
    public void orderListReviewIsSubmitted() {
        RecyclerView list = openOrderList(4);
        // On the to-review tab, button 2 of order 7004 opens the review screen, which loads the
        // goods still to review.
        tapButton(list, 0, 2);
        Activity review = AppTestSupport.followStart();
        assertTrue(review instanceof EvaluateActivity);
        assertTrue(logged(mServer, "POST /web/evaluate/getUnEvalData orderId=7004"));
        RecyclerView items = review.findViewById(R.id.store_evaluate_projects_list);
        assertEquals("Massage Oil", text(items.findViewHolderForAdapterPosition(0).itemView, R.id.storeevaluate_product_name));
        // Submitted with the form as loaded; the test enters no text or rating.
        review.findViewById(R.id.storeevaluate_submit).performClick();
        AppTestSupport.settle();
        assertEquals(1, count(mServer, "POST /web/evaluate/save"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A saved review closes with result code 1008.
        assertEquals(1008, shadowOf(review).getResultCode());
    }

    // ---- D16 invoice ----

    @Test
    public void orderListInvoiceOpensTheInvoiceScreen() {
        RecyclerView list = openOrderList(4);
        // Button 1 of the to-review order applies for an invoice behind a confirm dialog, and only
        // after it the invoice screen starts.
        tapButton(list, 0, 1);
        AppTestSupport.settle();
        confirmLatestDialog();
        Activity invoice = AppTestSupport.followStart();
        assertTrue(invoice instanceof MakeInvoiceActivity);
        assertEquals("申请开票", text(invoice.getWindow().getDecorView(), R.id.common_title));
    }

    // ---- D17 home service ----

    @Test
    public void homeServiceMovesToANewAddress() {
        Activity detail = openOrderDetail("7003");
        tapLineButton(detail, 0, 1);
        Activity service = AppTestSupport.followStart();
        assertTrue(service instanceof O2OServiceActivity);
        View root = service.getWindow().getDecorView();
        assertEquals("等待接单", text(root, R.id.tv_state));
        // The modify tap opens the address fields; saving them before a region is picked only
        // toasts.
        service.findViewById(R.id.tv_full_address_modify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        service.findViewById(R.id.et_location).performClick();
        AppTestSupport.settle();
        Dialog regions = ShadowDialog.getLatestDialog();
        // The region dialog shows one level at a time in the same list: province, then city, then
        // district.
        RecyclerView levels = regions.findViewById(R.id.address_city_list);
        for (int level = 0; level < 3; level++) {
            // getChildAt(0) is the first laid-out row, so each of the three passes picks the first
            // entry of its level.
            levels.getChildAt(0).findViewById(R.id.dialog_address_item).performClick();
            AppTestSupport.settle();
        }
        // The three level names are joined with no separator; the first two are the same name
        // here.
        assertEquals("北京市北京市朝阳区", text(root, R.id.et_location));
        ((EditText) service.findViewById(R.id.et_detailed_address)).setText("2 Lake Road");
        shadowOf(Looper.getMainLooper()).idle();
        service.findViewById(R.id.tv_save).performClick();
        AppTestSupport.settle();
        // The update names the picked district by regionId 110105 and the service record by id
        // 6601, checked as separate keys.
        assertTrue(logged(mServer, "POST /web/o2o/user/update regionId=110105"));
        assertTrue(logged(mServer, "POST /web/o2o/user/update id=6601"));
        // The full address shown is the region text followed directly by the detail text.
        assertEquals("北京市北京市朝阳区2 Lake Road", text(root, R.id.tv_full_address));
    }

    @Test
    public void homeServiceIsCalledOff() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), O2OServiceActivity.class).putExtra("detailId", "8801");
        Activity service = Robolectric.buildActivity(O2OServiceActivity.class, intent).setup().get();
        AppTestSupport.settle();
        // Service 8801 can still be called off, so tv_no_need is visible.
        assertEquals(View.VISIBLE, service.findViewById(R.id.tv_no_need).getVisibility());
        service.findViewById(R.id.tv_no_need).performClick();
        AppTestSupport.settle();
        // The cancel names service record 6601; after the toast the screen finishes.
        assertTrue(logged(mServer, "POST /web/o2o/user/cancel id=6601"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(service.isFinishing());
    }

    // ---- D8 paying ----

    private static void pause(long millis) {
        // Sleeps in real time on the test thread; it runs no queued main-looper work, so callers
        // idle or settle on their own before and after.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep ends early and sets the interrupt flag again, so the
            // interruption stays visible to the runner.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes the whole digit string into every EditText child of pay_prue_pwd, whether the box
     * holds one field or one per digit, and skips the other children.
     */
    private static void enterPassword(Dialog dialog, String digits) {
        ViewGroup box = dialog.findViewById(R.id.pay_prue_pwd);
        // No idle or settle happens here; callers settle afterwards so the request the entry
        // triggers reaches the server log.
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) {
                ((EditText) box.getChildAt(i)).setText(digits);
            }
        }
    }

    /**
     * Order list "去付款": WeChat (preselected) finds no WeChat installed and stays unpaid; balance
     * with the pay password goes to pay/payByTradeNo and the paid order's detail opens.
     */
    @Test
    public void orderListPaysByBalanceAfterWeChatStaysUnpaid() {
        // The pay-password flag and a balance of 500, above the ¥128.00 due, are stored before the
        // list opens so the pay dialog can read them.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveBooleanValue("SET_PAYPASSWORD", true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("USER_USBALANCE", "500");
        RecyclerView list = openOrderList();
        // Button 1 of the unpaid order 7001 is "去付款".
        tapButton(list, 0, 1);
        AppTestSupport.settle();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥128.00", text(pay.getWindow().getDecorView(), R.id.pay_payAmount));
        RecyclerView types = pay.findViewById(R.id.dialog_pay_list);
        // Row 3 of the pay list holds the pay button; with WeChat preselected and no WeChat
        // package in the shadow package manager, the tap only toasts.
        types.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pay_gopay).performClick();
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());

        // Row 2 is the balance row.
        types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pay_item_paytype).performClick();
        // The tapped row is checked after the list lays out again; a second pay tap within the
        // double-click window (wall clock) is ignored.
        shadowOf(Looper.getMainLooper()).idle();
        pause(600);
        types.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pay_gopay).performClick();
        // Paying with balance opens the password dialog, read as the latest dialog.
        Dialog password = ShadowDialog.getLatestDialog();
        enterPassword(password, "123456");
        AppTestSupport.settle();
        assertTrue(logged(mServer, "POST /web/pay/payByTradeNo payType=balance"));
        // After payByTradeNo the paid order's detail starts with orderId 7001.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7001", detail.getStringExtra("orderId"));
    }

    // ---- D6 confirm order ----

    /** As the product detail screen starts checkout: "from", "skuId" and the toPay body as "map". */
    private static ConfirmOrderActivity openConfirmOrder() {
        // "detile" is the from value the product detail passes, and map carries the toPay body as
        // JSON text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("from", "detile")
                .putExtra("skuId", "901")
                .putExtra("map", "{\"details\":[{\"skuId\":\"901\",\"goodId\":\"801\",\"buyNum\":\"1\"}]}");
        ConfirmOrderActivity screen = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return screen;
    }

    /**
     * Checkout shows the priced order with its address; "去支付" reprices (pay/toPay) and opens the
     * pay dialog, where Alipay is not installed here, so the order stays unpaid.
     */
    @Test
    public void confirmOrderOpensPayDialogAndAlipayStaysUnpaid() {
        ConfirmOrderActivity screen = openConfirmOrder();
        // ¥64.00 comes from the first toPay reply.
        assertEquals("¥64.00", text(screen.getWindow().getDecorView(), R.id.confirm_payAmount));
        RecyclerView orders = screen.findViewById(R.id.confirm_order_list);
        assertEquals("Li Lei | 13800000000", text(orders.findViewHolderForAdapterPosition(0).itemView, R.id.confirm_address_receiveUserName_receiveMobile));

        screen.findViewById(R.id.confirm_order_gopay).performClick();
        AppTestSupport.settle();
        // Two toPay requests: the screen's first load and the repricing on "去支付".
        assertEquals(2, count(mServer, "POST /web/pay/toPay"));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog);
        assertEquals("¥64.00", text(pay.getWindow().getDecorView(), R.id.pay_payAmount));
        RecyclerView types = pay.findViewById(R.id.dialog_pay_list);
        // Row 1 is Alipay; it is ticked and the looper idled before the pause and the pay tap on
        // row 3.
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pay_item_paytype).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pause(600);
        types.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pay_gopay).performClick();
        assertEquals("你尚未安装支付宝", ShadowToast.getTextOfLatestToast());
        // The trailing space makes the prefix match /web/pay/pay alone and not
        // /web/pay/payByTradeNo.
        assertEquals(0, count(mServer, "POST /web/pay/pay "));
    }

    @Test
    public void confirmOrderWithoutAddressAsksForOne() {
        // The reply has no address, so "去支付" stops at a toast.
        mServer.answer("/web/pay/toPay", toPayAnswer(null));
        ConfirmOrderActivity screen = openConfirmOrder();
        screen.findViewById(R.id.confirm_order_gopay).performClick();
        AppTestSupport.settle();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        // Only the first load's toPay is logged: no repricing is sent without an address.
        assertEquals(1, count(mServer, "POST /web/pay/toPay"));
    }

    // ---- D7 shipping address ----

    /** Checkout's address row opens the address list; the picked address is priced again and shown. */
    @Test
    public void confirmOrderTakesThePickedAddress() {
        ConfirmOrderActivity screen = openConfirmOrder();
        RecyclerView orders = screen.findViewById(R.id.confirm_order_list);
        // confirm_choose_address sits in order card 0 when an address is set; the address list is
        // started for a result.
        orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.confirm_choose_address).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        AppTestSupport.settle();
        RecyclerView rows = addresses.findViewById(R.id.address_list);
        // Row 1 is picked, not row 0, so a changed address can be seen; picking closes the list
        // with result code 1003.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.address_list_choose_address_item).performClick();
        assertTrue(addresses.isFinishing());
        assertEquals(1003, shadowOf(addresses).getResultCode());

        // The new toPay reply is set before the result is fed back, since the result sets off the
        // repricing that reads it.
        mServer.answer("/web/pay/toPay", toPayAnswer("{\"addressId\":\"302\",\"receiveUserName\":\"李四\",\"receiveMobile\":\"13800000002\",\"isDefault\":false}"));
        shadowOf(screen).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        AppTestSupport.settle();
        assertEquals(2, count(mServer, "POST /web/pay/toPay"));
        // The address row shows the new reply's name and mobile joined by " | ".
        assertEquals("李四 | 13800000002", text(orders.findViewHolderForAdapterPosition(0).itemView, R.id.confirm_address_receiveUserName_receiveMobile));
    }

/** A priced one-shop order that needs an address; {@code address} is its JSON, or null for none yet. */
    private static String toPayAnswer(String address) {
        // Builds the toPay reply as JSON text: payable ¥64.00, one order that needs an address
        // with express as its only send method, and one goods line. When address is null the
        // "address" key is left out entirely rather than set to null; otherwise the given JSON
        // object is inserted with its trailing comma before "details".
        return "{\"code\":0,\"success\":true,\"data\":{\"allowPay\":true,\"payAmount\":\"64.00\",\"usableBalance\":\"0\",\"discountAmount\":\"0\","
                + "\"orders\":[{\"needAddress\":true,\"subAmount\":\"64.00\",\"freightMsg\":\"快递 免邮\",\"sendMethod\":\"express\",\"sendMethods\":[{\"sendMethod\":\"express\",\"msg\":\"快递\"}],"
                + (address == null ? "" : "\"address\":" + address + ",")
                + "\"details\":[{\"goodName\":\"Massage Oil\",\"platPrice\":\"64.00\",\"buyNum\":\"1\"}]}]}}";
    }

    /** Checkout without an address opens the new-address form; the saved address is priced again and shown. */
    @Test
    public void confirmOrderTakesANewAddress() {
        mServer.answer("/web/pay/toPay", toPayAnswer(null));
        ConfirmOrderActivity screen = openConfirmOrder();
        RecyclerView orders = screen.findViewById(R.id.confirm_order_list);
        // With no address the row offers confirm_choose_unadd_address, which starts the
        // new-address form for a result.
        orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.confirm_choose_unadd_address).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddShopAddressActivity.class.getName(), add.getComponent().getClassName());
        AddShopAddressActivity form = Robolectric.buildActivity(AddShopAddressActivity.class, add).setup().get();
        // Opened from checkout, the form's save button reads "保存并使用".
        assertEquals("保存并使用", text(form.getWindow().getDecorView(), R.id.add_address_text));
        ((EditText) form.findViewById(R.id.add_address_receiveUserName)).setText("王五");
        ((EditText) form.findViewById(R.id.add_address_receiveMobile)).setText("13800000003");
        ((EditText) form.findViewById(R.id.add_address_location)).setText("建国路3号");
        // The region is picked through the same three-level dialog as the home-service test, found
        // by type since a loading dialog may follow it.
        form.findViewById(R.id.add_address_choose_city).performClick();
        AppTestSupport.settle();
        RecyclerView levels = shown(ProvinceChooseDialog.class).findViewById(R.id.address_city_list);
        for (int level = 0; level < 3; level++) {
            levels.getChildAt(0).findViewById(R.id.dialog_address_item).performClick();
            AppTestSupport.settle();
        }
        // The add reply is set before save so the form gets back address 303.
        mServer.answer("/web/address/add", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"addressId\":\"303\",\"receiveUserName\":\"王五\","
                + "\"receiveMobile\":\"13800000003\",\"fullAddress\":\"北京市北京市朝阳区建国路3号\",\"isDefault\":false}}");
        form.findViewById(R.id.add_address_save).performClick();
        AppTestSupport.settle();
        // The add request names the district by countryId 110105 along with the typed receiver
        // name.
        assertTrue(logged(mServer, "POST /web/address/add countryId=110105"));
        assertTrue(logged(mServer, "POST /web/address/add receiveUserName=王五"));
        // A saved address closes the form with result code 1002.
        assertEquals(1002, shadowOf(form).getResultCode());

        // Reply set before the result is fed back, since the result triggers the repricing.
        mServer.answer("/web/pay/toPay", toPayAnswer("{\"addressId\":\"303\",\"receiveUserName\":\"王五\",\"receiveMobile\":\"13800000003\",\"isDefault\":false}"));
        shadowOf(screen).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppTestSupport.settle();
        assertEquals("王五 | 13800000003", text(orders.findViewHolderForAdapterPosition(0).itemView, R.id.confirm_address_receiveUserName_receiveMobile));
    }

    // ---- D21 wholesale orders ----

    /** The mine tab's "批发购" with the wholesale password typed into the dialog it opens. */
    private void enterWholesale(String password) {
        // Saved before MainActivity is built so it opens on the tab at index 4, where the mine
        // page shows the wholesale entry.
        UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).saveIntValue("FRAGMENT_POSITION", 4);
        // The mine reply holds a single group with only the wholesale button, so "批发购" is the one
        // such entry.
        mServer.answer("/web/user/getMine", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"btnGroups\":[{\"groupName\":\"进货\","
                + "\"btns\":[{\"click\":true,\"btn\":\"userMenu_wholesale\",\"btnText\":\"批发购\"}]}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        View entry = AppTestSupport.findText(main.findViewById(R.id.main_layout), "批发购");
        // findText may return a view with no listener of its own; the loop climbs to the nearest
        // ancestor that has one and taps that.
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        AppTestSupport.settle();
        // The password dialog is found by type, since a loading dialog may be shown after it.
        enterPassword(shown(InputPasswordDialog.class), password);
        AppTestSupport.settle();
        // Whatever the password, exactly one verifyPwd with a body starting "{pwd=" is sent; the
        // reply decides what follows.
        assertEquals(1, count(mServer, "POST /web/wholesale/verifyPwd {pwd="));
    }

    /** The server checks the wholesale password before the orders open. */
    @Test
    public void mineWholesaleOpensOrdersAfterPassword() {
        // The correct password goes through and the wholesale orders screen starts.
        enterWholesale("246810");
        Activity orders = AppTestSupport.followStart();
        assertTrue(orders instanceof StockUpOrderActivity);
        // The orders screen first asks for the to-pay state.
        assertTrue(logged(mServer, "POST /web/wholesale/orderPage state=un_pay"));
        assertNotNull(AppTestSupport.findText(orders.getWindow().getDecorView(), "Wholesale Centre"));
        // With orders listed, the empty panel ll_null is hidden.
        assertEquals(View.GONE, orders.findViewById(R.id.ll_null).getVisibility());
    }

    @Test
    public void wholesaleWrongPasswordKeepsOrdersClosed() {
        // A failing reply with code 500; its msg is what the toast must show.
        mServer.answer("/web/wholesale/verifyPwd", "{\"code\":500,\"success\":false,\"msg\":\"密码错误\"}");
        enterWholesale("111111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // null means no StockUpOrderActivity start appears anywhere in the started queue.
        assertEquals(null, nextStarted(StockUpOrderActivity.class));
    }

    @Test
    public void wholesaleOrdersEmptyShowsTheStockUpButton() {
        // An empty list reply shows ll_null and hides the pager.
        mServer.answer("/web/wholesale/orderPage", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        Activity orders = Robolectric.buildActivity(StockUpOrderActivity.class).setup().get();
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_null).getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.allorder_vp).getVisibility());
    }

    /** Editing goods reviews: below nine pictures a review's grid ends with the add tile; at nine it has none. */
    @Test
    public void reviewEditGridOffersAddTileBelowNinePictures() {
        // A plain Activity supplies the Context; the holder is created against this FrameLayout
        // but not attached to it.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // One picture gives two grid items, the picture plus the add tile; nine pictures give
        // nine, with no tile.
        for (int pictures : new int[]{1, 9}) {
            BaseListEntity.DataBean review = new BaseListEntity.DataBean();
            review.imgs = Collections.nCopies(pictures, "https://img.example/r.png");
            UpdateEvaluateAdapter adapter = new UpdateEvaluateAdapter(Collections.singletonList(review));
            // The holder is created and bound by hand, as a RecyclerView would, with the view type
            // of position 0.
            BasicViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
            adapter.bindViewHolder(row, 0);
            RecyclerView grid = row.itemView.findViewById(R.id.updateevaluate_images_list);
            assertEquals(pictures < 9 ? pictures + 1 : pictures, grid.getAdapter().getItemCount());
        }
    }

    /** Closed, the wholesale orders stop listening for payments. */
    @Test
    public void wholesaleOrdersStopListeningWhenClosed() {
        ActivityController<StockUpOrderActivity> orders = Robolectric.buildActivity(StockUpOrderActivity.class).setup();
        AppTestSupport.settle();
        // While the screen is open at least one PAY_SUCCESS receiver is registered; after destroy
        // none remain.
        assertTrue(AppTestSupport.receivers(Broadcast.PAY_SUCCESS) > 0);
        orders.pause().stop().destroy();
        assertEquals(0, AppTestSupport.receivers(Broadcast.PAY_SUCCESS));
    }

    /** Wholesale "去付款" opens the pay dialog; the balance payment names the order's trade number. */
    @Test
    public void wholesaleOrderPaysByBalance() {
        // Balance 1000 covers the ¥560.00 order, and the pay-password flag is set before the
        // screen opens.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveBooleanValue("SET_PAYPASSWORD", true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("USER_USBALANCE", "1000");
        Activity orders = Robolectric.buildActivity(StockUpOrderActivity.class).setup().get();
        AppTestSupport.settle();
        // The wholesale screen uses the same order_all_list id, so tapButton works here; row 0,
        // button 1 is "去付款".
        tapButton(orders.findViewById(R.id.order_all_list), 0, 1);
        AppTestSupport.settle();
        // Found by type rather than as the latest dialog, since a loading dialog may show after
        // it.
        Dialog pay = shown(PayDialog.class);
        assertEquals("¥560.00", text(pay.getWindow().getDecorView(), R.id.pay_payAmount));
        RecyclerView types = pay.findViewById(R.id.dialog_pay_list);
        // Balance row 2 is ticked, the looper idled and real time waited before the pay tap on row
        // 3.
        types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pay_item_paytype).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pause(600);
        types.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pay_gopay).performClick();
        enterPassword(ShadowDialog.getLatestDialog(), "123456");
        AppTestSupport.settle();
        // The balance payment names the wholesale order's trade number T7101.
        assertTrue(logged(mServer, "POST /web/pay/payByTradeNo tradeNo=T7101"));
    }

    // ---- D22 procurement ----

    /**
     * Wholesale orders' "进货" lists the catalogue; the cart goes to checkout with a wait-pay code.
     */
    @Test
    public void procurementCartGoesToCheckout() {
        Activity orders = Robolectric.buildActivity(StockUpOrderActivity.class).setup().get();
        AppTestSupport.settle();
        // iv_go_stock_up is the "进货" entry, which starts the wholesale catalogue.
        orders.findViewById(R.id.iv_go_stock_up).performClick();
        Activity catalogue = AppTestSupport.followStart();
        assertTrue(catalogue instanceof ProcurementListActivity);
        assertTrue(logged(mServer, "POST /web/wholesale/page type=1"));
        // R.id.button opens the cart dialog; with an empty cart its pay button only toasts, and
        // the dialog is dismissed before goods are added.
        catalogue.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(ProcurementDialog.class).findViewById(R.id.order_gopay).performClick();
        assertEquals("请先添加商品", ShadowToast.getTextOfLatestToast());
        shown(ProcurementDialog.class).dismiss();

        RecyclerView goods = catalogue.findViewById(R.id.goods_list);
        // Row 0 has stock and is added; row 1 has too little and is refused, so the cart count
        // stays at 1.
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_shopcar).performClick();
        assertEquals("购物车添加成功！", ShadowToast.getTextOfLatestToast());
        goods.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        goods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_shopcar).performClick();
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        // The goods rows use the same id for their stock, so the cart count is read beside the cart button.
        ViewGroup cartBar = (ViewGroup) catalogue.findViewById(R.id.button).getParent();
        // Stays null if no sibling of the cart button has tv_num, which fails the equality check
        // below.
        String cartCount = null;
        for (int i = 0; i < cartBar.getChildCount(); i++) {
            if (cartBar.getChildAt(i).getId() == R.id.tv_num) {
                cartCount = ((TextView) cartBar.getChildAt(i)).getText().toString();
            }
        }
        assertEquals("1", cartCount);

        shadowOf(Looper.getMainLooper()).idle();
        catalogue.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(ProcurementDialog.class).findViewById(R.id.order_gopay).performClick();
        AppTestSupport.settle();
        // Checkout goes through one getWaitPayCode; its code W9101 is passed both alone and
        // wrapped as the map JSON.
        assertEquals(1, count(mServer, "POST /web/wholesale/getWaitPayCode"));
        Intent checkout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("W9101", checkout.getStringExtra("waitPayCode"));
        assertEquals("{\"waitPayCode\":\"W9101\"}", checkout.getStringExtra("map"));
    }

    // ---- D23 shop-admin purchase ----

    /** The shop-admin page asks the app to pay a purchase: WeChat is not installed; Alipay answers unpaid. */
    @Test
    public void shopAdminPurchasePaymentStaysUnpaid() {
        // WEB_URL is the extra holding the page address; the test then calls the bridge directly
        // instead of through page script.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_URL, "https://www.health-shop.example//shopCms?token=&mxt_from=android");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        AppTestSupport.settle();
        // ShadowWebView keeps objects added with addJavascriptInterface by name, so the bridge
        // registered as "android" is fetched and called as the page would call it.
        JsWebInterface bridge = (JsWebInterface) shadowOf((android.webkit.WebView) web.findViewById(R.id.agreement_webview))
                .getJavascriptInterface("android");
        // The payload carries orderId, purchaseId and payAmount, and the dialog shows that amount.
        bridge.jsToAppShopAdminPay("{\"orderId\":\"7201\",\"purchaseId\":\"P7201\",\"payAmount\":\"560.00\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pay = shown(PayPurchaseDialog.class);
        assertEquals("¥560.00", text(pay.getWindow().getDecorView(), R.id.pay_payAmount));
        RecyclerView types = pay.findViewById(R.id.dialog_pay_list);
        // In the purchase dialog the pay button sits in row 2, one row above its place in
        // PayDialog; WeChat is preselected, so the tap only toasts.
        types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pay_gopay).performClick();
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(mServer, "POST /shopAdmin/purchase/payPurchase"));

        // Registering the Alipay package in the shadow package manager lets the installed check
        // pass, while WeChat stays absent.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pay_item_paytype).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pay_gopay).performClick();
        AppTestSupport.settle();
        // The purchase payment carries payType alipay and the purchaseId from the bridge call.
        assertTrue(logged(mServer, "POST /shopAdmin/purchase/payPurchase payType=alipay"));
        assertTrue(logged(mServer, "POST /shopAdmin/purchase/payPurchase purchaseId=P7201"));
        // Waits a full second of real time and settles again so a late result would have shown its
        // toast; the latest toast must still not be the success text.
        pause(1000);
        AppTestSupport.settle();
        assertTrue(!"支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- D24 scanned pay code and welfare ----

    private static MainActivity scan(String text) {
        // Camera permission is granted up front, since the capture start is read straight after
        // the tap on sleep_qrcode.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        main.findViewById(R.id.sleep_qrcode).performClick();
        AppTestSupport.settle();
        // The capture screen is started for a result, so it is taken from the activity's shadow.
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        // The scanned text comes back as RESULT_OK under the SCAN_RESULT extra, and settle lets
        // the activity act on it.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        AppTestSupport.settle();
        return main;
    }

    /**
     * Pulls intents off the application's started queue one at a time, drops those for other
     * screens and returns the first one for type, or null once the queue is empty; dropped intents
     * are gone for later reads.
     */
    private static Intent nextStarted(Class<? extends Activity> type) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void scannedPayCodeOpensCheckout() {
        // A scanned link with busType=waitPayCode and code W9301.
        scan("https://www.appdomain.example/app?busType=waitPayCode&waitPayCode=W9301");
        Intent checkout = nextStarted(ConfirmOrderActivity.class);
        assertNotNull(checkout);
        // Checkout starts with from reservationOrder and the code wrapped as map; building it from
        // that intent then shows the ¥64.00 toPay price.
        assertEquals("reservationOrder", checkout.getStringExtra("from"));
        assertEquals("{\"waitPayCode\":\"W9301\"}", checkout.getStringExtra("map"));
        ConfirmOrderActivity screen = Robolectric.buildActivity(ConfirmOrderActivity.class, checkout).setup().get();
        AppTestSupport.settle();
        assertEquals("¥64.00", text(screen.getWindow().getDecorView(), R.id.confirm_payAmount));
    }

    @Test
    public void scannedWelfareGrantedOpensCheckout() {
        // getLoginState answered with a userId; grantWelfare answers data true.
        mServer.answer("/web/user/getLoginState", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"userId\":\"1001\"}}");
        mServer.answer("/web/user/grantWelfare", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":true}");
        // busType=toPay with type newUser asks grantWelfare first; on true, checkout starts with
        // from normal.
        scan("https://www.appdomain.example/app?busType=toPay&type=newUser&goodId=801&skuId=901&goodType=good");
        assertTrue(logged(mServer, "POST /web/user/grantWelfare type=newUser"));
        Intent checkout = nextStarted(ConfirmOrderActivity.class);
        assertNotNull(checkout);
        assertEquals("normal", checkout.getStringExtra("from"));
        // map is also the assertion message, so a failure prints the body that was passed.
        assertTrue(checkout.getStringExtra("map"), checkout.getStringExtra("map").contains("\"goodId\":\"801\""));
    }

    @Test
    public void scannedWelfareRefusedStaysPut() {
        // Same login reply, but grantWelfare answers data false.
        mServer.answer("/web/user/getLoginState", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"userId\":\"1001\"}}");
        mServer.answer("/web/user/grantWelfare", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":false}");
        scan("https://www.appdomain.example/app?busType=toPay&type=newUser&goodId=801");
        assertTrue(logged(mServer, "POST /web/user/grantWelfare type=newUser"));
        // On false no checkout starts: nothing for ConfirmOrderActivity is in the started queue.
        assertEquals(null, nextStarted(ConfirmOrderActivity.class));
    }
}
