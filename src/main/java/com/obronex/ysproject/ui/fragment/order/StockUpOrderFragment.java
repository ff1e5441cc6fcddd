/*
 * Shows a paged list of wholesale orders for one order state and lets the user act on each order
 * from buttons in its row. getData fetches pages of 10 into mDatas, filtered by the "type"
 * argument and by the search word held in the static AllOrderActivity.mSearchWords. pageIndex
 * moves forward only after a full page arrives, and pull-to-refresh, search events, returns from
 * other screens and successful order actions all reload from page 0. Payment runs through
 * PayDialog and mHandler, and on success syncPay and getUserInfo open the result screen and finish
 * the host activity. While isPay is set, a "wxpay.success" broadcast also finishes the host.
 */
package com.obronex.ysproject.ui.fragment.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AllOrderAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.PayDialog;
import com.obronex.ysproject.dialog.ReasonDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.entity.PayResult;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.TradeNoEntity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.hospital.ConsultsListActivity;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.order.CheckLogisticsActivity;
import com.obronex.ysproject.ui.order.MakeInvoiceActivity;
import com.obronex.ysproject.ui.order.OrderDetileActivity;
import com.obronex.ysproject.ui.store.evaluate.EvaluateActivity;
import com.obronex.ysproject.ui.user.cancelcode.CancelCodeActivity;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.SearchObserverListener;
import com.obronex.ysproject.utils.observer.SearchObserverManager;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives load-more requests, order row and button callbacks from AllOrderAdapter, and search
 * notifications from SearchObserverManager. The host activity must implement MyListener.
 */
public class StockUpOrderFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        AllOrderAdapter.OrderClickListener,SearchObserverListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.smart_layout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.order_all_list)
    RecyclerView orderAllList;
    /**
     * Taken from the host activity in onAttach. It gets "0" or "1" to say whether the all-orders
     * tab (empty mType) found any orders.
     */
    private MyListener myListener;
    /**
     * Sent as "state" in every page request. An empty value marks the all-orders tab, and only
     * that tab reports to myListener.
     */
    private String mType;
    /**
     * Each adapter is built over this same list, so rows change by mutating it in place and
     * calling notifyDataSetChanged, never by replacing it.
     */
    private List<SearchBean> mDatas = new ArrayList<>();
    /**
     * Reused for every payment. goPayThod overwrites its fields from the tapped row, and
     * getUserInfo later reads its groupId.
     */
    private BaseEntity.DataBean mPayDatas = new BaseEntity.DataBean();
    private AllOrderAdapter mAdapter;
    /**
     * Zero-based page to request next. getData increments it only after receiving a full page of
     * 10.
     */
    private int pageIndex = 0;
    /**
     * Carries the paid order's id from the payment callbacks to the order detail screen.
     */
    private String mOrderId;
    /**
     * Attached as a header only when page 0 comes back with no orders.
     */
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;
    private Broadcast mBroadcast;

    public interface MyListener {
        void sendValue(String value);
    }

    /**
     * initData reads the "type" argument this factory stores, so instances need to be created
     * through it.
     */
    public static StockUpOrderFragment getInstance(String type) {
        StockUpOrderFragment alOrder = new StockUpOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        alOrder.setArguments(bundle);
        return alOrder;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement MyListener.
        myListener = (MyListener) getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time MyFragment reports a restart, the list reloads from page 0.
        Refresh();
    }

    @Override
    protected void initData() {
        // Search notifications feed searchEvent. onDestroyView removes this registration.
        SearchObserverManager.getInstance().registrationObserver(this);
        mType = getArguments().getString("type");
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        orderAllList.setLayoutManager(linearLayoutManager);
        mAdapter = new AllOrderAdapter(mDatas);
        orderAllList.setAdapter(mAdapter);
        mAdapter.OnOrderClick(this);
        mAdapter.OnTypeClick(this);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Inflated with no parent because it is only ever added as an adapter header. The text set
        // here shows until an empty first page replaces it.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_shopcar_empty_icon);
        emptyDetile.setText("搜索结果太少啦，换个关键词试试吧");
        refreshHeader = new MyRefreshHeader(mActivity, Color.WHITE);
        smartLayout.setRefreshHeader(refreshHeader);
        // Pull-to-refresh reloads from page 0. Both getData callbacks call finishRefresh to stop
        // the header.
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                Refresh();
            }
        });
        // The first page is requested before the payment broadcast receiver is registered.
        getData();
        // Listens for payment broadcasts through mtReceiverListener. onDestroyView unregisters it.
        mBroadcast = new Broadcast(mContext, myApp);
        mBroadcast.setTimerReceiverListener(mtReceiverListener);
        mBroadcast.registerReceiver(mContext);
    }

    /**
     * Requests page pageIndex with size 10. With results of 10, 10 and 4 orders, the first two
     * responses append and raise pageIndex to 1 and then 2. The third appends 4 rows and calls
     * loadMoreEnd, which leaves pageIndex at 2.
     */
    private void getData() {
        Log.e("aa", "------请求类型->>>" + mType + "---搜索字段-->>>" + AllOrderActivity.mSearchWords);
        Map map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "10");
        // The search word is a static field on AllOrderActivity, so every order fragment in that
        // screen filters by the same value.
        map.put("goodName", AllOrderActivity.mSearchWords);
        map.put("state", mType);
        RxNetWorkUtil.wholesaleOrderPage(this, map, new MyObserver<BaseEntity>(mActivity, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                List<SearchBean> list = entity.data.list;
                // Only the all-orders tab tells the host whether any orders exist, and only the
                // current page is counted.
                if (mType.isEmpty()) {
                    if (list == null || list.size() == 0) {
                        myListener.sendValue("0");
                    } else if (list != null && list.size() > 0) {
                        myListener.sendValue("1");
                    }
                }
                if (list != null) {
                    // Fewer than 10 rows means this was the last page, so load-more is ended after
                    // this branch.
                    if (entity.data.list.size() < 10) {
                        if (entity.data.list.size() > 0) {
                            mAdapter.removeAllHeaderView();
                            mDatas.addAll(entity.data.list);
                            mAdapter.removeAllFooterView();
                        } else {
                            // An empty page after earlier pages leaves the existing rows in place.
                            // Only an empty page 0 shows the no-orders header.
                            if (pageIndex > 0) {
                                mAdapter.removeAllHeaderView();
                                mDatas.addAll(entity.data.list);
                                mAdapter.removeAllFooterView();
                            } else {
                                mAdapter.removeAllHeaderView();
                                mAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_empty_order_icon);
                                emptyDetile.setText("暂无订单，立即选购吧~");
                            }
                        }
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.removeAllHeaderView();
                        mAdapter.removeAllFooterView();
                        // The page advances only on a full page, so the next load-more asks for
                        // the following page.
                        pageIndex++;
                        mDatas.addAll(entity.data.list);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    // A null list is treated as no orders whatever the page, and further loading
                    // stops.
                    mAdapter.removeAllHeaderView();
                    mAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_empty_order_icon);
                    emptyDetile.setText("暂无订单，立即选购吧~");
                    mAdapter.loadMoreEnd();
                }
                smartLayout.finishRefresh();
                // The whole list is redrawn because rows are appended to mDatas directly rather
                // than through the adapter.
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is not changed on failure, so a retried load-more requests the same
                // page again.
                smartLayout.finishRefresh();
                mAdapter.loadMoreFail();
            }
        });
    }

    private MyRefreshHeader refreshHeader;
    /**
     * Set when a PayDialog opens and cleared when an order detail screen opens. mtReceiverListener
     * reads it.
     */
    private Boolean isPay = false;
    /**
     * Either "groupBuy" or "". It picks the screen opened after payment and the handling of status
     * "6001" in mHandler.
     */
    private String fromType = "";

    /**
     * Copies the row's payment fields into the shared mPayDatas and shows PayDialog with mHandler.
     * When the dialog reports a paid order, payResult stores its id and calls getUserInfo.
     */
    private void goPayThod(boolean isPayLast, SearchBean bean) { //isPayLast为付尾款
        mPayDatas.tradeNo = bean.tradeNo;
        mPayDatas.orderId = bean.orderId;
        mPayDatas.externalAmount = bean.externalAmount;
        mPayDatas.itemType = bean.itemType;
        // A non-null groupId marks a group-buy order. The else branch clears the group fields so a
        // value from an earlier payment is not reused.
        if (bean.groupId != null) {
            mPayDatas.groupId = bean.groupId;
            mPayDatas.fromType = "groupBuy";
            fromType = "groupBuy";
        } else {
            mPayDatas.groupId = null;
            mPayDatas.fromType = "";
            fromType = "";
        }
        // Arms the broadcast listener so that a "wxpay.success" action finishes the host.
        isPay = true;
        PayDialog payDialog = new PayDialog(mActivity, mHandler, mPayDatas, isPayLast, true) {
            @Override
            public void payResult(String orderId) {
                mOrderId = orderId;
                getUserInfo(bean.itemType);
            }
        };
        payDialog.show();

    }

    /**
     * Syncs the trade with the server, then passes the first returned entry's itemType to
     * getUserInfo. The success path needs data to hold at least one entry. Failures do nothing.
     */
    private void syncPay(String tradeNo) {
        Map map = new HashMap<>();
        map.put("tradeNo", tradeNo);
        RxNetWorkUtil.orderSyncPay(this, map, new MyObserver<TradeNoEntity>(mActivity, false) {
            @Override
            public void onSuccess(TradeNoEntity entity) {
                getUserInfo(entity.data.get(0).itemType);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });

    }

    /**
     * The message "what" value that mHandler handles. mHandler is handed to PayDialog.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * creates the fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The bundle carries "proOderId" and "tradeNo", and msg.obj is the result map
                    // that is wrapped in PayResult.
                    Bundle data = msg.getData();
                    mOrderId = data.getString("proOderId");
                    String tradeNo = data.getString("tradeNo");

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        syncPay(tradeNo);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (fromType.equals("groupBuy")) {
                            Toaster.show(payResult.getMemo());
                        } else {
                            mBundle = new Bundle();
                            mBundle.putString("orderId", mOrderId);
                            skipActivity(OrderDetileActivity.class);
                            Toaster.show(payResult.getMemo());
                            finish();
                        }
                    } else {
                        Toaster.show("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Fetches and saves the current user info, then opens the result screen and finishes the host.
     * A group-buy order opens a web page with request code 1. Any other order opens the order
     * detail and clears isPay. Failures leave the screen as it is.
     */
    private void getUserInfo(String itemType) {
        Map map = new HashMap();
        RxNetWorkUtil.getUserGet(this, map, new MyObserver<BaseEntity>(mActivity, false) {
            @Override
            public void onSuccess(BaseEntity entity) {
                UserInfoUtils.saveUserInfo(mActivity, entity);
                mBundle = new Bundle();
                if (fromType.equals("groupBuy")) {
                    // The page URL carries the group id, the stored "LOGIN_TOKEN" value and the
                    // current time in milliseconds as a timestamp.
                    String url = "https://h5.example//appH5?groupId=" + mPayDatas.groupId + "&token=" + UserUtils.getInstance(getContext()).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&#/activity/groupBuyRecord";
                    mBundle.putString("web_url", url);
                    skipActivity(WebViewActivity.class, 1);
                } else {
                    mBundle.putString("orderId", mOrderId);
                    skipActivity(OrderDetileActivity.class);
                    isPay = false;
                }
                // Runs in both branches, so the host activity closes right after the next screen
                // is launched.
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }


    /**
     * Confirms receipt of the order and reloads from page 0 on success. Failures are ignored.
     */
    private void userReceive(String order) {
        Map map = new HashMap<>();
        map.put("orderId", order);
        RxNetWorkUtil.getOrderReceive(this, map, new MyObserver<BaseEntity>(mActivity, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                Refresh();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * pageIndex here is the row position in mDatas, not the paging field. The row is removed only
     * after the server confirms the delete, and the list reloads from page 0 if later pages were
     * fetched.
     */
    private void deleteOrder(String orderId, int pageIndex) {
        Map map = new HashMap<>();
        map.put("orderId", orderId);
        RxNetWorkUtil.getOrderDelete(this, map, new MyObserver<BaseEntity>(mActivity, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                mDatas.remove(pageIndex);
                mAdapter.notifyDataSetChanged();
                // The qualified name picks the paging field, because the parameter with the same
                // name holds the row position.
                if (StockUpOrderFragment.this.pageIndex > 0) {
                    Refresh();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * Clears the rows and resets to page 0. It then builds a new layout manager and a new adapter
     * over the same mDatas, so headers, footers and load-more state from the old adapter are
     * dropped. Listeners and the empty view are wired again before page 0 is requested.
     */
    private void Refresh() {
        mDatas.clear();
        pageIndex = 0;
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        orderAllList.setLayoutManager(linearLayoutManager);
        mAdapter = new AllOrderAdapter(mDatas);
        orderAllList.setAdapter(mAdapter);
        mAdapter.OnOrderClick(this);
        mAdapter.OnTypeClick(this);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_shopcar_empty_icon);
        getData();
    }

    /**
     * Sends the cancel reason and, on success, clears the rows and requests page 0 again while
     * keeping the current adapter.
     */
    private void cancelOrder(String orderId, String reason) {
        Map map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("cancelReason", reason);
        RxNetWorkUtil.getCancelOrder(this, map, new MyObserver<BaseEntity>(mActivity, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 0;
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public void setOnOrder(int position) {
        // The size check skips taps when there are no rows. Request code 1 makes onActivityResult
        // call Refresh on return.
        if (mDatas.size() > 0) {
            mBundle = new Bundle();
            mBundle.putString("orderId", mDatas.get(position).orderId);
            skipActivity(OrderDetileActivity.class, 1);
            isPay = false;
        }
    }

    @Override
    public void setOnType(int position, int nowPosition) {
        SearchBean bean = mDatas.get(position);
        LableBean lableBean = mDatas.get(position).orderBtns.get(nowPosition);
        Log.e("aa", "-----订单按钮状态---->>>" + lableBean.text);
        Log.e("aa", "-----订单按钮状态---->>>" + lableBean.btn);
        Log.e("ff", new Gson().toJson(bean));
        if (!lableBean.click) {
            Toaster.show(lableBean.msg);
            return;
        }
        if ("cancel".equals(lableBean.btn)) {
            // 订单取消：商城商品用 mall_cancel，其余用 shop_cancel
            String cancelType = "shop_cancel";
            if (bean.itemType != null) {
                if (bean.itemType.equals("goods")) {
                    cancelType = "mall_cancel";
                } else if (bean.itemType.equals("project")) {
                }
            }
            // The dialog returns a reason and a description, and only the reason is sent with the
            // cancel request.
            new ReasonDialog(mActivity, cancelType) {
                @Override
                public void cancelDailog(String reason, String describe) {
                    cancelOrder(bean.orderId, reason);

                }
            }.show();
        } else if ("toPay".equals(lableBean.btn)) {

            // false marks a first payment. "toPayLast" passes true to pay the final amount.
            goPayThod(false, bean);

        } else if ("toPayLast".equals(lableBean.btn)) {
            goPayThod(true, bean);
        } else if ("del".equals(lableBean.btn)) {
            new CommonDailog(mActivity, "", "取消", "确定", "订单删除后无法找回，是否继续删除", false) {
                @Override
                public void onCancel() {
                }

                @Override
                public void onResult(String msg) {
                    // The row position is passed so the row can be removed locally once the server
                    // confirms the delete.
                    deleteOrder(bean.orderId, position);
                    dismiss();
                }
            }.show();
        } else if ("courier".equals(lableBean.btn)) {
            mBundle = new Bundle();
            // Copies the receiver's mobile number onto the order before passing the whole order to
            // the logistics screen. This needs address to be non-null.
            bean.mobile = bean.address.receiveMobile;
            mBundle.putSerializable("courierCode", bean);
            skipActivity(CheckLogisticsActivity.class);
        } else if ("received".equals(lableBean.btn)) {
            new CommonDailog(mActivity, "", "取消", "确认", "请确保收到货后再点击确认收货", false) {
                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(String msg) {
                    userReceive(bean.orderId);
                }
            }.show();

        } else if ("evaluate".equals(lableBean.btn)) {
            // 商品评价
            if (bean.itemType != null) {
                mBundle = new Bundle();
                mBundle.putString("orderId", bean.orderId);
                mBundle.putString("itemType", bean.itemType);
                skipActivity(EvaluateActivity.class, 1);
            }
        } else if ("sendGoode".equals(lableBean.btn)) {
            emindTheDelivery(bean.orderId);
        } else if ("openTicket".equals(lableBean.btn)) {
            new CommonDailog(mActivity, "", "取消", "确认", "开票周期已过，请联系客服处理", false) {
                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(String msg) {
                    // Confirming the dialog opens the invoice screen without any extras.
                    skipActivity(MakeInvoiceActivity.class);
                }
            }.show();
        } else if ("showCode".equals(lableBean.btn)) {
            mBundle = new Bundle();
            mBundle.putString("busId", mDatas.get(position).orderId);
            mBundle.putString("qrCodeType", "projectDestroyCode");
            mBundle.putString("subType", "project_order");
            // Request code 1005 makes onActivityResult call Refresh when the code screen closes.
            skipActivity(CancelCodeActivity.class, 1005);
        } else if ("selfDelivery".equals(lableBean.btn)) {
            mBundle = new Bundle();
            mBundle.putString("busId", mDatas.get(position).orderId);
            mBundle.putString("qrCodeType", "deliveryCode");
            skipActivity(CancelCodeActivity.class, 1005);
        } else if ("consultRoom".equals(lableBean.btn)) {
            skipActivity(ConsultsListActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004) {
            if (resultCode == 1016) {
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 0;
                getData();
            }
        } else if (requestCode == 1||requestCode == 1005) {
            Refresh();
        }
    }

    @Override
    public void searchEvent(String msg) {
        Log.e("aa", "----------" + this.getClass().getSimpleName() + "搜索内容-------------->>>" + msg);
        if (TextUtils.isEmpty(msg)) {
            AllOrderActivity.mSearchWords = "";
            pageIndex = 0;
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        } else {
            pageIndex = 0;
            AllOrderActivity.mSearchWords = msg;
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the two registrations made in initData, so the observer and receiver do not
        // outlive the view.
        super.onDestroyView();
        SearchObserverManager.getInstance().unregistrat(this);
        mBroadcast.unregisterReceiver();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        view.getId();
    }

    /**
     * Asks the server to remind the seller to ship, then shows the message returned in entity.data
     * in a dialog with a single button. Failures show nothing.
     */
    private void emindTheDelivery(String orderId) { //催发货
        Map map = new HashMap<>();
        map.put("orderId", orderId);
        RxNetWorkUtil.orderWarnSend(mActivity, map, new MyObserver<AmountBean>(mActivity, false) {
            @Override
            public void onSuccess(AmountBean entity) {
                new CommonDailog(mActivity, "", "", "我知道了", entity.data, false) {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(String msg) {

                    }
                }.show();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * On the "wxpay.success" action, finishes the host only if this fragment started a payment.
     * Other actions are ignored.
     */
    private Broadcast.TimerReceiverListener mtReceiverListener = new Broadcast.TimerReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("wxpay.success")) {
                if (isPay) {
                    finish();
                }
            }
        }
    };
}
