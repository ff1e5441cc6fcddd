package com.obronex.ysproject;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.user.BalanceActivity;
import com.obronex.ysproject.ui.user.BalanceDetileActivity;
import com.obronex.ysproject.ui.user.BalanceDetileInfoActivity;
import com.obronex.ysproject.ui.user.CouponActivity;
import com.obronex.ysproject.ui.user.partner.PartnerActivity;
import com.obronex.ysproject.ui.user.setting.FeedbackActivity;
import com.obronex.ysproject.ui.user.IntegralActivity;
import com.obronex.ysproject.ui.user.AllIntegralActivity;
import com.obronex.ysproject.ui.user.IntegralDetileActivity;
import com.obronex.ysproject.ui.user.HistoryCouponActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.fragment.app.FragmentPagerAdapter;
import com.obronex.ysproject.ui.address.AddShopAddressActivity;
import com.obronex.ysproject.ui.user.address.ShippingActivity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet and mine-page jobs (balance, addresses, coupons, points, cards, favourites, reviews,
 * feedback, friends, certificates), driven through the real screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.freshStart(true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
    }

    private static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view, List<String> into) {
        if (view.isShown() && view instanceof TextView) {
            into.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    // ---- J6 balance ----

    @Test
    public void balanceShowsTotalsThenHistoryThenOneRecord() {
        mServer.answer("/web/user/getMine", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":"
                + "{\"balance1\":\"120.5\",\"usableBalance1\":\"80\",\"bandCard\":true}}");
        BalanceActivity balance = open(BalanceActivity.class);
        assertTrue(text(balance, R.id.balance_number_tv).startsWith("¥ 120.5"));
        assertTrue(text(balance, R.id.balance_usnumber_tv).startsWith("¥ 80"));

        balance.findViewById(R.id.common_right).performClick();
        Activity history = AppTestSupport.followStart();
        assertTrue(history instanceof BalanceDetileActivity);
        RecyclerView rows = history.findViewById(R.id.balance_list);
        assertEquals("+20.00", text(rows, 0, R.id.balance_amount));
        assertEquals("提现", text(rows, 1, R.id.balance_busType));
        assertTrue(mServer.getRequests().toString().contains("inOut="));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.balance_item).performClick();
        Activity info = AppTestSupport.followStart();
        assertTrue(info instanceof BalanceDetileInfoActivity);
        assertEquals("推广奖励", text(info, R.id.balance_amount_type));
        assertTrue(texts(info.getWindow().getDecorView(), new ArrayList<>()).contains("A20240301001"));
        assertTrue(mServer.getRequests().toString().contains("accountId=701"));
    }

    // ---- J9 addresses ----

    @Test
    public void addressListSetsDefaultDeletesAndEdits() {
        ShippingActivity shipping = open(ShippingActivity.class);
        RecyclerView rows = shipping.findViewById(R.id.shiping_list);
        assertEquals("张三", text(rows, 0, R.id.shipping_receiveUserName));
        assertEquals("上海市浦东新区世纪大道2号", text(rows, 1, R.id.shipping_area));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shipping_isDefault).performClick();
        AppTestSupport.settle();
        assertEquals("已设为默认", text(rows, 1, R.id.shipping_choose_tv));
        assertEquals("设为默认", text(rows, 0, R.id.shipping_choose_tv));
        assertTrue(mServer.getRequests().toString().contains("/web/address/updateDef {id=302}"));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shipping_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(mServer.getRequests().toString().contains("/web/address/del {addressId=301}"));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shipping_update).performClick();
        Activity edit = AppTestSupport.followStart();
        assertTrue(edit instanceof AddShopAddressActivity);
        assertEquals("修改收货地址", text(edit, R.id.common_title));
        assertEquals("李四", text(edit, R.id.add_address_receiveUserName));
        ((EditText) edit.findViewById(R.id.add_address_location)).setText("世纪大道8号");
        edit.findViewById(R.id.add_address_save).performClick();
        AppTestSupport.settle();
        String update = mServer.getRequests().toString();
        assertTrue(update.contains("/web/address/update"));
        assertTrue(update.contains("location=世纪大道8号"));
        assertTrue(update.contains("cityId=3101"));
        assertEquals(1002, shadowOf(edit).getResultCode());
    }

    @Test
    public void newAddressNeedsReceiverName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddShopAddressActivity.class).putExtra("from", "minefragment");
        AddShopAddressActivity add = Robolectric.buildActivity(AddShopAddressActivity.class, intent).setup().get();
        assertEquals("保存", text(add, R.id.add_address_text));
        add.findViewById(R.id.add_address_save).performClick();
        assertEquals("收件人姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    // ---- J10, J11 coupons ----

    @Test
    public void couponTabsListAndFreeCouponIsReceived() {
        CouponActivity coupon = open(CouponActivity.class);
        RecyclerView mine = visibleList(coupon, R.id.coupon_list);
        assertEquals("全场通用券", text(mine, 0, R.id.coupon_name));
        assertEquals("满100元可用", text(mine, 0, R.id.coupon_minAmount));

        ((ViewPager) coupon.findViewById(R.id.coupon_vp)).setCurrentItem(1);
        AppTestSupport.settle();
        RecyclerView free = pageView(coupon, R.id.coupon_vp, 1, R.id.coupon_list);
        assertEquals("立即\n领取", text(free, 0, R.id.coupon_type));
        free.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.coupon_type).performClick();
        AppTestSupport.settle();
        assertEquals("优惠券领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getRequests().toString().contains("/web/coupon/exchange {couponActivityId=62}"));
    }

    @Test
    public void couponHistoryListsUsedCoupons() {
        CouponActivity coupon = open(CouponActivity.class);
        visibleView(coupon.getWindow().getDecorView(), R.id.coupon_history_rl).performClick();
        Activity history = AppTestSupport.followStart();
        assertTrue(history instanceof HistoryCouponActivity);
        RecyclerView used = visibleList(history, R.id.coupon_history_list);
        assertEquals("已用门店券", text(used, 0, R.id.coupon_name));
        assertTrue(mServer.getRequests().toString().contains("type=used"));
    }

    // ---- J12 points ----

    @Test
    public void pointsShowTotalsListAndOneRecord() {
        mServer.answer("/web/user/getMine", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":"
                + "{\"point1\":\"300\",\"usablePoint1\":\"250\",\"usablePointUnit\":\"分\"}}");
        IntegralActivity points = open(IntegralActivity.class);
        assertEquals("300", text(points, R.id.integral_number));
        assertEquals("250分", text(points, R.id.integral_canuse));

        points.findViewById(R.id.integral_withdraw).performClick();
        Intent exchange = shadowOf(points).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("pointExchange", exchange.getStringExtra("type"));

        shadowOf(android.os.Looper.getMainLooper()).idle();
        points.findViewById(R.id.integral_watch_detile).performClick();
        Activity list = AppTestSupport.followStart();
        assertTrue(list instanceof AllIntegralActivity);
        RecyclerView rows = list.findViewById(R.id.all_integral_list);
        assertEquals("签到奖励", text(rows, 0, R.id.balance_busType));
        assertEquals("-30", text(rows, 1, R.id.balance_amount));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.balance_item).performClick();
        Activity detail = AppTestSupport.followStart();
        assertTrue(detail instanceof IntegralDetileActivity);
        assertEquals("+50", text(detail, R.id.integral_amount));
        assertTrue(mServer.getRequests().toString().contains("/web/point/get {id=801}"));
    }

    // ---- J16 feedback ----

    @Test
    public void feedbackIsSubmittedAndScreenCloses() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feed_input)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.feed_submit).performClick();
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().toString().contains("/web/feedback/add"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        feedback.findViewById(R.id.feed_submit).performClick();
        AppTestSupport.settle();
        assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast());
        assertTrue(!mServer.getRequests().toString().contains("/web/feedback/add"));
    }

    // ---- J20 friends ----

    @Test
    public void friendsShowStoredCountsAndJuniorList() {
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("USER_CHILD_NUM", "2");
        PartnerActivity partner = open(PartnerActivity.class);
        assertEquals("2", text(partner, R.id.tv_my_friend));
        RecyclerView rows = pageView(partner, R.id.viewpager, 0, R.id.partner_list);
        assertEquals("王五", text(rows, 0, R.id.partner_userName));
        assertEquals("Ta的好友：3", text(rows, 0, R.id.partner_childNum));
        assertTrue(mServer.getRequests().toString().contains("/web/user/getJunior {pageIndex=0, pageSize=10}"));
    }

    /** A view on one page of a fragment pager. */
    private static <T extends View> T pageView(Activity activity, int pagerId, int page, int id) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter();
        return pages.getItem(page).getView().findViewById(id);
    }

    private static RecyclerView visibleList(Activity activity, int id) {
        return (RecyclerView) visibleView(activity.getWindow().getDecorView(), id);
    }

    /** The view with this id that is shown (pagers keep their neighbour pages). */
    private static View visibleView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visibleView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
