/*
 * Binds a two-type order detail list. Type 0 shows order status, receiver address, goods lines, QR
 * code, price breakdown and package usage. Type 1 shows shop details and an info list. For unpaid
 * orders a java.util.Timer thread counts down a shared millisecond value and posts messages to a
 * Handler, which updates the TextViews kept from the latest type-0 bind. A TimerOverListener set
 * through onOrderPayOver receives both the time-out and goods-row clicks. stopTimer cancels the
 * countdown and drops pending messages, so the host can end the ticks when it leaves.
 */
package com.obronex.ysproject.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.StoreOrderPayBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.TimeUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商城订单详情
 */
public class StoreOrderDetileAdapter extends BasicMultiItemQuickAdapter<StoreOrderPayBean.DataBean, BasicViewHolder> {
    private TextView orderReasontext;
    private LinearLayout confirmCchooseAddress;
    /**
     * Reassigned on every type-0 bind; the Handler writes to timeTv and orderTypeTv, so countdown
     * text always lands on the views from the most recent type-0 bind.
     */
    private TextView timeTv;
    private TextView orderTypeTv, typeDetileTv;
    /**
     * Remaining milliseconds of the unpaid countdown; written by convert and by the timer thread,
     * always under this adapter's monitor.
     */
    private long btnTime;
    private StoreDetileMenuAdapter mAdapter;
    /**
     * The current countdown timer; replaced on each stateTime call, and tasks compare their own
     * timer against it to detect that they are stale.
     */
    private Timer mTimer;
    private FrameLayout detileLayout;
    private OrderMessageDetileAdapter mDetileAdapter;
    private StoreOrderDetileListAdapter listAdapter;
    private Activity activity;

    /**
     * Each item's view type picks one of the two layouts registered here: 0 for the order body, 1
     * for the shop block.
     */
    public StoreOrderDetileAdapter(List data, Activity activity) {
        super(data);
        this.activity = activity;
        addItemType(0, R.layout.item_store_payorderdetile_one_layout);
        addItemType(1, R.layout.item_store_payorderdetile_two_layout);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreOrderPayBean.DataBean item) {
        super.convert(helper, item);
        switch (helper.getItemViewType()) {
            case 0:
                helper.setGone(R.id.store_order_type_unpay_timer, true);
                orderReasontext = helper.getView(R.id.store_order_reasontext);
                timeTv = helper.getView(R.id.store_order_type_unpay_timer);
                orderTypeTv = helper.getView(R.id.store_order_type);
                typeDetileTv = helper.getView(R.id.store_order_type_detile);
                detileLayout = helper.getView(R.id.store_order_type_detile_layout);
                // Unpaid orders start a countdown from item.countdown in milliseconds; an empty
                // value parses as "0", so stateTime schedules nothing and only cancels any earlier
                // timer.
                if ("un_pay".equals(item.orderState)) {
                    detileLayout.setVisibility(View.VISIBLE);
                    helper.setGone(R.id.store_order_type_unpay_timer, true);
                    // Holding the monitor keeps the timer thread from decrementing btnTime between
                    // the reset and the scheduling check in stateTime.
                    synchronized (this) {
                        btnTime = Long.parseLong(TextUtils.isEmpty(item.countdown) ? "0" : item.countdown);
                        stateTime();
                    }
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_un_pay_icon);
                } else if ("un_send".equals(item.orderState)) {
                    timeTv.setText("");
                    timeTv.setVisibility(View.GONE);
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_un_send_icon);
                } else if ("un_receive".equals(item.orderState)) {
                    // Here countdown is shown as raw text; no timer runs for this state.
                    timeTv.setText(item.countdown);
                    timeTv.setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_un_send_icon);
                } else if ("cancel".equals(item.orderState)) {
                    // Cancelled orders show their cancel reason in the reason text view.
                    helper.setGone(R.id.store_order_type_unpay_timer, false);
                    timeTv.setText("");
                    helper.setGone(R.id.store_order_reasontext, true);
                    orderReasontext.setText(item.cancelReasonText);
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_cancel_icon);
                } else if ("un_use".equals(item.orderState)) {
                    timeTv.setText("");
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_un_pay_icon);
                } else if ("refunded".equals(item.orderState)) {
                    timeTv.setText("");
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_refunded_icon);
                } else if ("expired".equals(item.orderState)) {
                    timeTv.setText("");
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_expired_icon);
                } else if ("un_evaluate".equals(item.orderState)) {
                    timeTv.setText("");
                    // Registers the detail layout so taps on it reach this adapter's item-child
                    // click listener, set by the host.
                    helper.addOnClickListener(R.id.store_order_type_detile_layout);
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_cancel_icon);
                } else if ("complete".equals(item.orderState) || "finish".equals(item.orderState)) {
                    timeTv.setText("");
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_complete_icon);
                } else if ("close".equals(item.orderState)) {
                    helper.setImageResource(R.id.store_order_type_type_icon, R.mipmap.ic_order_refunded_icon);
                    timeTv.setText(item.cancelReasonText);
                    timeTv.setVisibility(View.VISIBLE);
                } else if ("delete".equals(item.orderState)) {
                    timeTv.setText("");
                    timeTv.setVisibility(View.GONE);
                }
                // The first button's click flag picks the style: when clickable its text is shown,
                // otherwise the cancel reason is shown. The Glide call replaces the state icon set
                // above with titleInfo's image.
                if (item.orderBtns != null) {
                    if (item.orderBtns.get(0).click) {
                        typeDetileTv.setText(item.orderBtns.get(0).text);
                        detileLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_line_1_o2c5bb_36));
                    } else {
                        detileLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_02c_14));
                        typeDetileTv.setText(item.cancelReasonText);
                    }
                    orderTypeTv.setText(item.orderStateDetailText);
                    GlideUtils.loadImage(mContext, item.titleInfo.imgUrl, helper.getView(R.id.store_order_type_type_icon));
                } else {
                    orderTypeTv.setText(item.orderStateDetailText);
                    typeDetileTv.setText("");
                    detileLayout.setVisibility(View.GONE);
                }
                confirmCchooseAddress = helper.getView(R.id.confirm_choose_address);
                // The address block is filled only when a receiver name exists; otherwise the
                // whole address view is hidden.
                if (item.address != null && item.address.receiveUserName != null) {
                    helper.setText(R.id.detile_order_receiveUserName, item.address.receiveUserName)
                            .setText(R.id.detile_order_receiveMobile, item.address.receiveMobile)
                            .setText(R.id.detile_order_receiveAddress, item.address.fullAddress);
                } else {
                    confirmCchooseAddress.setVisibility(View.GONE);
                }
                RecyclerView g_orderView = helper.getView(R.id.store_order_detile_order_list);
                LinearLayoutManager g_orderLayoutManager = new LinearLayoutManager(mContext);
                g_orderLayoutManager.setOrientation(RecyclerView.VERTICAL);
                g_orderView.setLayoutManager(g_orderLayoutManager);
                // A fresh list adapter is built on each bind over item.details; the host activity
                // is passed so its rows can start screens for a result.
                g_orderView.setAdapter(listAdapter = new StoreOrderDetileListAdapter(item.details, activity));
                // A tap on a goods row sends the matching entry of item.details, the same list the
                // row adapter shows, to itemOrderClick.
                listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.store_order_detile_lay:
                                if (StoreOrderDetileAdapter.this.listener != null) {
                                    StoreOrderDetileAdapter.this.listener.itemOrderClick(item.details.get(position));
                                }
                                break;
                        }
                    }
                });
                listAdapter.notifyDataSetChanged();
                // A null or empty qrCode hides the QR section and sets a placeholder image;
                // otherwise the string is Base64-decoded and turned into a bitmap.
                if (item.qrCode == null || item.qrCode.equals("")) {
                    LinearLayout l = helper.itemView.findViewById(R.id.store_order_qr_lay);
                    l.setVisibility(View.GONE);
                    helper.setImageResource(R.id.store_order_qrCode, R.mipmap.ic_empty_icon);
                } else {
                    byte[] mBit = Base64.decode(item.qrCode, Base64.DEFAULT);
                    helper.setImageBitmap(R.id.store_order_qrCode, BitmapFactory.decodeByteArray(mBit, 0, mBit.length));
                }
                // Amounts are decimal strings formatted by CommonUtils.formatPrice. Each discount
                // row's flag is whether its amount, with empty read as 0, is above zero. For
                // example, couponAmount "5.00" parses to 5.0 > 0, so the flag is true and the text
                // is "-¥" plus the formatted value. Freight is checked for emptiness before it is
                // parsed.
                helper.setText(R.id.store_order_oriAmount2_title, "总价")
                        .setGone(R.id.store_detile_project_extMealList_lay, !item.isDestroy)
                        .setGone(R.id.store_order_shopLogo, !TextUtils.isEmpty(item.shopLogo))
                        .setGone(R.id.store_order_shopName, !TextUtils.isEmpty(item.shopName))
                        .setText(R.id.store_order_orderNo, item.orderNo)
                        .setText(R.id.store_order_qrCodeDesc, item.qrCodeDesc)
                        .setText(R.id.store_order_shopName, item.shopName)
                        .setText(R.id.store_order_oriAmount2, "¥" + CommonUtils.formatPrice(item.oriAmount))
                        .setGone(R.id.store_order_freight_lay, !TextUtils.isEmpty(item.freight) && Double.parseDouble(item.freight) > 0)
                        .setText(R.id.store_order_freight, "¥" + CommonUtils.formatPrice(item.freight))
                        .setGone(R.id.store_order_coupon_lay, Double.parseDouble(TextUtils.isEmpty(item.couponAmount) ? "0" : item.couponAmount) > 0)
                        .setText(R.id.store_order_coupon, "-¥" + CommonUtils.formatPrice(item.couponAmount))
                        .setGone(R.id.store_order_point_lay, Double.parseDouble(TextUtils.isEmpty(item.pointAmount) ? "0" : item.pointAmount) > 0)
                        .setText(R.id.store_order_point, "-¥" + CommonUtils.formatPrice(item.pointAmount))
                        .setGone(R.id.store_order_refillCard_lay, Double.parseDouble(TextUtils.isEmpty(item.cardAmount) ? "0" : item.cardAmount) > 0)
                        .setText(R.id.store_order_refillCard, "-¥" + CommonUtils.formatPrice(item.cardAmount))
                        .setText(R.id.store_order_couponAmount, "¥" + CommonUtils.formatPrice(item.payAmount));
                GlideUtils.loadRoundImageWithCorner(mContext, item.shopLogo, helper.getView(R.id.store_order_shopLogo), 4);
                RecyclerView m_orderView = helper.getView(R.id.store_order_types);
                LinearLayoutManager m_orderLayoutManager = new LinearLayoutManager(mContext);
                LinearLayout m_order_lay = helper.getView(R.id.store_detile_project_extMealList_lay);
                m_orderLayoutManager.setOrientation(RecyclerView.VERTICAL);
                m_orderView.setLayoutManager(m_orderLayoutManager);
                // The usage line reads "余" remaining "/共" total; usableNumInfo 3 and totalNumInfo
                // 5 give "余3/共5".
                if (item.projectContent != null) {
                    String title = item.projectContent.title;
                    String num = "余" + item.projectContent.usableNumInfo + "/" + "共" + item.projectContent.totalNumInfo;
                    if (item.projectContent.children != null) {
                        // The children adapter is set only when children is non-null; otherwise
                        // the RecyclerView keeps the adapter it had before.
                        m_orderView.setAdapter(mAdapter = new StoreDetileMenuAdapter(item.projectContent.children));
                        mAdapter.notifyDataSetChanged();
                    }
                    helper.setText(R.id.store_detile_project_extMealList_title, title)
                            .setText(R.id.store_detile_project_extMealList_num, num);
                } else {
                    // Without projectContent the package section is hidden.
                    m_order_lay.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Both branches set the original-amount title flag to false; only the order detail
                // view's flag follows whether shopId is non-empty.
                if (item.shopId != null && !TextUtils.isEmpty(item.shopId)) {
                    helper.setGone(R.id.store_order_detile, true)
                            .setGone(R.id.store_order_oriAmount_title, false);
                } else {
                    helper.setGone(R.id.store_order_detile, false)
                            .setGone(R.id.store_order_oriAmount_title, false);
                }
                RecyclerView orderView = helper.getView(R.id.store_order_info_list);
                LinearLayoutManager orderLayoutManager = new LinearLayoutManager(mContext);
                orderLayoutManager.setOrientation(RecyclerView.VERTICAL);
                orderView.setLayoutManager(orderLayoutManager);
                // A new info adapter is built over item.info on each bind.
                orderView.setAdapter(mDetileAdapter = new OrderMessageDetileAdapter(R.layout.item_order_message_layout, item.info));
                mDetileAdapter.notifyDataSetChanged();

                // Taps on the location layout go to the host's item-child click listener.
                helper.addOnClickListener(R.id.store_order_location_layout)
                        .setText(R.id.store_order_shopName, item.shopName)
                        .setText(R.id.store_order_location, item.shopLocation);
                GlideUtils.loadRoundImageWithCorner(mContext, item.shopLogo, helper.getView(R.id.store_order_shopLogo2), 4);

                break;
        }
    }

    /**
     * 设置时间
     */
    private void stateTime() {
        // Cancelling the previous timer keeps only one countdown running at a time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The local final copy lets the task recognise its own timer after mTimer has been
        // replaced.
        final Timer timer = new Timer();
        mTimer = timer;
        TimerTask mTimerTask = new TimerTask() {
            public void run() {
                synchronized (StoreOrderDetileAdapter.this) {
                    // A task from a replaced timer can still run once; it returns here without
                    // touching btnTime.
                    if (timer != mTimer) {
                        return;
                    }
                    Message message = Message.obtain();
                    //向Handler发送消息,更新UI
                    btnTime = btnTime - 1000;
                    message.what = 100;
                    message.obj = btnTime;
                    Log.i("aa", "------timer------->>>" + btnTime);
                    if (btnTime > 0) {
                        mHandler.sendMessage(message);
                    } else {
                        message.what = 1;
                        timer.cancel();
                        mHandler.sendMessage(message);
                    }
                }
            }
        };
        // Scheduling happens only for a positive remainder: the first tick comes after 1 ms, then
        // one every second.
        if (btnTime > 0) {
            mTimer.schedule(mTimerTask, 1, 1000);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so timer
     * messages are handled there rather than on the timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // The remaining milliseconds are formatted by TimeUtils.longToStringTimes and
                    // followed by the auto-cancel notice.
                    String time = TimeUtils.longToStringTimes((Long) msg.obj);
                    timeTv.setText(time + "分钟后订单自动取消");
                    break;
                // On expiry the status text is changed to cancelled, and onTimeOver is called 1200
                // ms later if a listener is set.
                case 1:
                    timeTv.setText("时间到 自动取消订单!!");
                    orderTypeTv.setText("订单已取消");
                    if (listener != null) {
                        new Handler().postDelayed(() -> listener.onTimeOver(), 1200);
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener serves both the time-out and goods-row clicks; when null, neither event is
     * delivered.
     */
    private TimerOverListener listener;

    public void onOrderPayOver(TimerOverListener listener) {
        this.listener = listener;
    }

    /**
     * 停止
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Removing all queued messages keeps already-posted ticks from updating the views after
        // the stop.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * onTimeOver fires once the unpaid countdown reaches zero; itemOrderClick receives the tapped
     * goods entry.
     */
    public interface TimerOverListener {
        void onTimeOver();
        void itemOrderClick(GoodsDetilesBean t);
    }
}
