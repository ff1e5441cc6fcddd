package com.obronex.ysproject;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.dialog.PayDialog;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.order.OrderDetileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout, payment, orders and after-sale, driven through the real screens against the server
 * stand-in. Payments stay unpaid here.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.freshStart(true);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean logged(ApiStubServer server, String request) {
        for (String line : server.getRequests()) {
            if (line.startsWith(request.substring(0, request.indexOf(' ', 5))) && line.contains(request.substring(request.indexOf(' ', 5) + 1))) {
                return true;
            }
        }
        return false;
    }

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
        AllOrderActivity screen = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = screen.findViewById(R.id.order_all_list);
        assertNotNull(list);
        return list;
    }

    /** Tapping a row's button: the button list inside the order row. */
    private static void tapButton(RecyclerView list, int row, int button) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        RecyclerView buttons = holder.itemView.findViewById(R.id.order_item_type_list);
        buttons.findViewHolderForAdapterPosition(button).itemView.findViewById(R.id.allorder_stateText_layout).performClick();
    }

    @Test
    public void orderListCancelsWithChosenReason() {
        RecyclerView list = openOrderList();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("待付款", text(first, R.id.allorder_state));
        assertEquals("Health Shop", text(first, R.id.allorder_shopname));

        tapButton(list, 0, 0);
        AppTestSupport.settle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertEquals("取消订单", text(reasons.getWindow().getDecorView(), R.id.dialog_title));
        RecyclerView rows = reasons.findViewById(R.id.cancel_reason_list);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel_order).performClick();
        reasons.findViewById(R.id.cancel_dialog_submit).performClick();
        AppTestSupport.settle();
        assertTrue(logged(mServer, "POST /web/orderInfo/cancel tradeNo=T7001"));
    }

    // ---- D8 paying ----

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void enterPassword(Dialog dialog, String digits) {
        ViewGroup box = dialog.findViewById(R.id.pay_prue_pwd);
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
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveBooleanValue("SET_PAYPASSWORD", true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("USER_USBALANCE", "500");
        RecyclerView list = openOrderList();
        tapButton(list, 0, 1);
        AppTestSupport.settle();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥128.00", text(pay.getWindow().getDecorView(), R.id.pay_payAmount));
        RecyclerView types = pay.findViewById(R.id.dialog_pay_list);
        types.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pay_gopay).performClick();
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());

        types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pay_item_paytype).performClick();
        // The tapped row is checked after the list lays out again; a second pay tap within the
        // double-click window (wall clock) is ignored.
        shadowOf(Looper.getMainLooper()).idle();
        pause(600);
        types.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pay_gopay).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        enterPassword(password, "123456");
        AppTestSupport.settle();
        assertTrue(logged(mServer, "POST /web/pay/payByTradeNo payType=balance"));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7001", detail.getStringExtra("orderId"));
    }

    // ---- D6 confirm order ----

    /** As the product detail screen starts checkout: "from", "skuId" and the toPay body as "map". */
    private static ConfirmOrderActivity openConfirmOrder() {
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
        assertEquals("¥64.00", text(screen.getWindow().getDecorView(), R.id.confirm_payAmount));
        RecyclerView orders = screen.findViewById(R.id.confirm_order_list);
        assertEquals("Li Lei | 13800000000", text(orders.findViewHolderForAdapterPosition(0).itemView, R.id.confirm_address_receiveUserName_receiveMobile));

        screen.findViewById(R.id.confirm_order_gopay).performClick();
        AppTestSupport.settle();
        assertEquals(2, count(mServer, "POST /web/pay/toPay"));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog);
        assertEquals("¥64.00", text(pay.getWindow().getDecorView(), R.id.pay_payAmount));
        RecyclerView types = pay.findViewById(R.id.dialog_pay_list);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pay_item_paytype).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pause(600);
        types.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pay_gopay).performClick();
        assertEquals("你尚未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(mServer, "POST /web/pay/pay "));
    }

    @Test
    public void confirmOrderWithoutAddressAsksForOne() {
        mServer.answer("/web/pay/toPay", "{\"code\":0,\"success\":true,\"data\":{\"allowPay\":true,\"payAmount\":\"64.00\",\"usableBalance\":\"0\",\"discountAmount\":\"0\","
                + "\"orders\":[{\"needAddress\":true,\"subAmount\":\"64.00\",\"freightMsg\":\"快递 免邮\",\"sendMethod\":\"express\",\"sendMethods\":[{\"sendMethod\":\"express\",\"msg\":\"快递\"}],"
                + "\"details\":[{\"goodName\":\"Massage Oil\",\"platPrice\":\"64.00\",\"buyNum\":\"1\"}]}]}}");
        ConfirmOrderActivity screen = openConfirmOrder();
        screen.findViewById(R.id.confirm_order_gopay).performClick();
        AppTestSupport.settle();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(mServer, "POST /web/pay/toPay"));
    }
}
