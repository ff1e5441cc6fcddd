/*
 * Lists the signed-in user's orders for one state passed through the fragment arguments, paging
 * them from the server ten at a time and filtering by the search words shared through
 * AllOrderActivity. Each row's buttons are routed by setOnType to cancel, pay, delete, receipt,
 * logistics, evaluation, invoice, code and gift actions, and most server calls end by reloading
 * the list through Refresh. Payment goes through PayDialog, which reports back either by posting
 * SDK_PAY_FLAG messages to mHandler or through its payResult callback. Both paths end in
 * getUserInfo, which picks the next screen from the stored PAY_SOURCE value. When there are no
 * orders, an empty-state header and a two-column "guess you like" footer are shown instead.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AllOrderAdapter;
import com.obronex.ysproject.adapter.GuessYourLikeAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.GiveProjectDialog;
import com.obronex.ysproject.dialog.PayDialog;
import com.obronex.ysproject.dialog.ReasonDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.entity.PayResult;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.TradeNoEntity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.hospital.ConsultsListActivity;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.order.CheckLogisticsActivity;
import com.obronex.ysproject.ui.order.MakeInvoiceActivity;
import com.obronex.ysproject.ui.order.OrderDetileActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.evaluate.EvaluateActivity;
import com.obronex.ysproject.ui.user.cancelcode.CancelCodeActivity;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.utils.QrResolution;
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
 * Acts as its own load-more, order-button, search and recommendation-click listener, so the
 * callbacks below are driven by AllOrderAdapter, GuessYourLikeAdapter and SearchObserverManager.
 */
public class AllOrderFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener, AllOrderAdapter.OrderClickListener, SearchObserverListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.order_all_list)
    RecyclerView orderAllList;
    @BindView(R.id.smart_layout)
    SmartRefreshLayout smartLayout;
    private AllOrderAdapter mAdapter;
    /**
     * Order state sent to the server as "state"; it is read once from the "type" argument in
     * initData.
     */
    private String mType;
    /**
     * Backing list shared with mAdapter, so every change is followed by a notifyDataSetChanged
     * call.
     */
    private List<SearchBean> mDatas = new ArrayList<>();
    private ImageView emptyImg;
    private TextView emptyDetile;
    private MyRefreshHeader refreshHeader;
    private View guestYouLikeView;
    private View guessTitleView;
    private GuessYourLikeAdapter likeAdapter;
    private List<NewUserBean.DataBean> mYouLike = new ArrayList<>();
    /**
     * Zero-based page to request next; it advances only after a full page of ten rows arrives.
     */
    private int pageIndex = 0;
    /**
     * Message code PayDialog is handed along with mHandler; only this value is acted on in
     * handleMessage.
     */
    public static final int SDK_PAY_FLAG = 1;
    private String mOrderId;
    private PayDialog mPayDialog;
    /**
     * Request code for the order detail and evaluation screens; it equals SDK_PAY_FLAG, but the
     * two are used in different channels.
     */
    private final static int GET_CODE = 1;
    /**
     * One reusable payment payload, overwritten field by field in goPayThod before each PayDialog
     * is built.
     */
    private BaseEntity.DataBean mPayDatas = new BaseEntity.DataBean();
    private View emptyView;
    /**
     * Receives payment results posted back with SDK_PAY_FLAG, along with the order id and trade
     * number in the message bundle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The bundle must carry "proOderId" and "tradeNo", and msg.obj must be a
                // Map<String, String>, or the cast below throws.
                case SDK_PAY_FLAG: {
                    Bundle data = msg.getData();
                    mOrderId = data.getString("proOderId");
                    String tradeNo = data.getString("tradeNo");
                    // PayResult parses the raw result map; only its status and memo are used here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the server is asked to sync the trade first; the next screen
                        // is chosen after that call returns.
                        syncPay(tradeNo);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // goPayThod sets fromType to "groupBuy" only for orders with a groupId
                        // and clears it for the others.
                        if (fromType.equals("groupBuy")) {
                            Toaster.show(payResult.getMemo());
                        } else {
                            // Status 6001 on a non-group order opens its detail page, shows the
                            // memo and closes the host screen; for group buys only the memo is
                            // shown.
                            mBundle = new Bundle();
                            mBundle.putString("orderId", mOrderId);
                            skipActivity(OrderDetileActivity.class);
                            Toaster.show(payResult.getMemo());
                            finish();
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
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
     * Confirms the trade with the server and then refreshes user info from the first returned
     * item; a failure is ignored silently, so the user stays on this screen.
     */
    private void syncPay(String tradeNo) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("tradeNo", tradeNo);
        RxNetWorkUtil.orderSyncPay(this, mMap, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                // Assumes the response list has at least one element; an empty list would throw
                // here.
                TradeNoEntity bean = (TradeNoEntity) entity;
                getUserInfo(bean.data.get(0).itemType);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /**
     * Reloads and saves the user profile after payment, then navigates according to the PAY_SOURCE
     * value stored in UserUtils.
     */
    private void getUserInfo(String itemType) {
        RxNetWorkUtil.getUserGet(this, new HashMap<String, String>(), new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity bean = (BaseEntity) entity;
                UserInfoUtils.saveUserInfo(mActivity, bean);
                mBundle = new Bundle();
                // PAY_SOURCE must not be null here, since equals is called on it; after each run
                // it is reset to an empty string, which selects the final branch.
                if (UserUtils.getInstance(getContext()).getValue("PAY_SOURCE").equals("groupBuy")) {
                    // Opens the group-buy record page using the groupId kept in mPayDatas by
                    // goPayThod, the login token and a timestamp.
                    mBundle.putString("web_url", "https://h5.shop.example//appH5?groupId=" + mPayDatas.groupId + "&token=" + UserUtils.getInstance(getContext()).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&#/activity/groupBuyRecord");
                    skipActivity(WebViewActivity.class);
                } else if (UserUtils.getInstance(getContext()).getValue("PAY_SOURCE").equals("refresh")) {
                    // The "refresh" source only sends a "pay.refresh" broadcast, and
                    // FLAG_INCLUDE_STOPPED_PACKAGES also lets stopped packages receive it.
                    Intent intent = new Intent("pay.refresh");
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    getFragmentActivity().sendBroadcast(intent);
                } else if (UserUtils.getInstance(getContext()).getValue("PAY_SOURCE").equals("appH5")) {
                    // The "appH5" source replays the stored JUMP_PARAMS through QrResolution.
                    QrResolution qrResolution = new QrResolution(getFragmentActivity(), UserUtils.getInstance(getContext()).getValue("JUMP_PARAMS"));
                    qrResolution.resolution();
                } else {
                    mBundle.putString("orderId", mOrderId);
                    skipActivity(OrderDetileActivity.class);
                    isPay = false;
                }
                // Both keys are cleared so the next payment does not reuse this routing, and then
                // the host screen is finished on every branch.
                UserUtils.getInstance(getContext()).saveValue("PAY_SOURCE", "");
                UserUtils.getInstance(getContext()).saveValue("JUMP_PARAMS", "");
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Factory that stores the order state under "type" so that initData can read it back from the
     * arguments.
     */
    public static AllOrderFragment getInstance(String type) {
        AllOrderFragment orderFragment = new AllOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    /**
     * Sets up the list, adapter callbacks, empty view, pull-to-refresh and payment broadcast
     * receiver; the first load comes from Refresh in onResume or setUserVisibleHint, not from
     * here.
     */
    @Override
    protected void initData() {
        // Registration is undone in onDestroyView, together with the broadcast receiver registered
        // below.
        SearchObserverManager.getInstance().registrationObserver(this);
        // Throws if the fragment was created without arguments, so instances should come from
        // getInstance.
        mType = getArguments().getString("type");
        MyLinearLayoutManager layout = new MyLinearLayoutManager(mActivity);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        orderAllList.setLayoutManager(layout);
        mAdapter = new AllOrderAdapter(mDatas);
        orderAllList.setAdapter(mAdapter);
        mAdapter.OnOrderClick(this);
        mAdapter.OnTypeClick(this);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The empty view is built once and reused as a header; getData swaps its icon and text
        // between "no orders" and "no search results".
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_ensearch_product_empty_icon);
        emptyDetile.setText("搜索结果太少啦，换个关键词试试吧");
        refreshHeader = new MyRefreshHeader(mActivity, Color.WHITE);
        smartLayout.setRefreshHeader(refreshHeader);
        // A pull-down resets to page 0 and reloads; getData calls finishRefresh on both success
        // and failure.
        smartLayout.setOnRefreshListener(refreshlayout -> {
            Refresh();
        });

        // Listens for the "wxpay.success" action through mtReceiverListener.
        mBroadcast = new Broadcast(mContext, myApp);
        mBroadcast.setTimerReceiverListener(mtReceiverListener);
        mBroadcast.registerReceiver(mContext);
    }

    /**
     * Requests page pageIndex with a page size of ten. Example: the first page returns 10 rows, so
     * pageIndex becomes 1 and load-more stays open; the next call returns 3 rows, which are
     * appended, and loadMoreEnd stops further requests.
     */
    private void getData() {
        Log.e("aa", "------请求类型->>>" + mType + "---搜索字段-->>>" + AllOrderActivity.mSearchWords);
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "10");
        // The search words are a static field on AllOrderActivity, so every order tab filters by
        // the same text.
        map.put("goodName", AllOrderActivity.mSearchWords);
        map.put("state", mType);
        RxNetWorkUtil.getAllOrder(this, map, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity bean = (BaseEntity) entity;
                // A null list is treated as having no orders at all: the empty header and the
                // recommendations are shown whatever the page or search.
                if (bean.data.list == null) {
                    mAdapter.removeAllHeaderView();
                    mAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_empty_order_icon);
                    emptyDetile.setText("暂无订单");
                    guessyoulike();
                    guessYouLikeData();
                    mAdapter.loadMoreEnd();
                } else if (bean.data.list.size() < 10) {
                    if (bean.data.list.size() > 0) {
                        mAdapter.removeAllHeaderView();
                        mDatas.addAll(bean.data.list);
                        mAdapter.removeAllFooterView();
                    } else {
                        // An empty later page just ends paging and keeps the rows already loaded.
                        if (pageIndex > 0) {
                            mAdapter.removeAllHeaderView();
                            mDatas.addAll(bean.data.list);
                            mAdapter.removeAllFooterView();
                        } else if (TextUtils.isEmpty(AllOrderActivity.mSearchWords)) {
                            mAdapter.removeAllHeaderView();
                            mAdapter.addHeaderView(emptyView);
                            emptyImg.setImageResource(R.mipmap.ic_empty_order_icon);
                            emptyDetile.setText("暂无订单");
                            guessyoulike();
                            guessYouLikeData();
                        } else {
                            // An empty first page while searching shows the search-empty message,
                            // with no recommendations footer.
                            mAdapter.removeAllFooterView();
                            mAdapter.removeAllHeaderView();
                            mAdapter.addHeaderView(emptyView);
                            emptyImg.setImageResource(R.mipmap.ic_ensearch_product_empty_icon);
                            emptyDetile.setText("搜索结果太少啦，换个关键词试试吧");
                        }
                    }
                    mAdapter.loadMoreEnd();
                } else {
                    // Clears any empty header or recommendations footer left from an earlier empty
                    // result before full-page rows are appended.
                    mAdapter.removeAllHeaderView();
                    mAdapter.removeAllFooterView();
                    // Incremented only here, so the next onLoadMoreRequested fetches the following
                    // page.
                    pageIndex++;
                    mDatas.addAll(bean.data.list);
                    mAdapter.loadMoreComplete();
                }

                smartLayout.finishRefresh();
                mAdapter.notifyDataSetChanged();
            }

            // On failure the refresh spinner is stopped and load-more is marked failed, which lets
            // the adapter offer a retry; the rows already loaded stay.
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                smartLayout.finishRefresh();
                mAdapter.loadMoreFail();
            }
        });
    }

    /**
     * True while a payment started from this list is in progress; the "wxpay.success" receiver
     * finishes the host only then, and opening an order detail resets it.
     */
    private Boolean isPay = false;
    /**
     * Mirrors mPayDatas.fromType so the handler can tell group-buy payments apart when status 6001
     * comes back.
     */
    private String fromType = "";

    /**
     * typePay is false for "toPay" and true for "toPayLast". mPayDatas is one shared object
     * overwritten on each call, and groupId and fromType are cleared when the order has no
     * groupId.
     */
    private void goPayThod(boolean typePay, SearchBean bean) {
        mPayDatas.tradeNo = bean.tradeNo;
        mPayDatas.orderId = bean.orderId;
        mPayDatas.tradeAmount = bean.tradeAmount;
        mPayDatas.itemType = bean.itemType;
        // A group-buy order keeps its groupId for the group record page that getUserInfo opens
        // later.
        if (bean.groupId != null) {
            mPayDatas.groupId = bean.groupId;
            mPayDatas.fromType = "groupBuy";
            fromType = "groupBuy";
        } else {
            mPayDatas.groupId = null;
            mPayDatas.fromType = "";
            fromType = "";
        }
        isPay = true;
        // mHandler is passed in, so results reported as messages reach handleMessage, while
        // payResult reports completion directly with the order id.
        mPayDialog = new PayDialog(mActivity, mHandler, mPayDatas, typePay, true) {
            @Override
            public void payResult(String orderId) {
                mOrderId = orderId;
                getUserInfo(bean.itemType);
            }
        };
        mPayDialog.show();
    }

    /**
     * Marks the order as received on the server and then reloads the list from page 0; a failure
     * leaves the list unchanged.
     */
    private void userReceive(String order) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("orderId", order);
        RxNetWorkUtil.getOrderReceive(this, mMap, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity bean = (BaseEntity) entity;
                Refresh();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * The second argument is the row index in mDatas (setOnType passes its position) and shadows
     * the pageIndex field. The row is removed locally, and the list reloads from page 0 if later
     * pages were fetched.
     */
    private void deleteOrder(String orderId, int pageIndex) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("orderId", orderId);
        RxNetWorkUtil.getOrderDelete(this, mMap, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity bean = (BaseEntity) entity;
                mDatas.remove(pageIndex);
                mAdapter.notifyDataSetChanged();
                if (AllOrderFragment.this.pageIndex > 0) {
                    Refresh();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Shared reset used by pull-to-refresh, visibility changes and most order actions: it empties
     * the rows, returns to page 0 and requests again.
     */
    private void Refresh() {
        mDatas.clear();
        pageIndex = 0;
        // mAdapter is null until initData has run, so calls made earlier skip the notify.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Sends the chosen reason with the trade number; on success the list is reset to page 0 and
     * reloaded, the same as Refresh.
     */
    private void cancelOrder(String tradeNo, String str) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("tradeNo", tradeNo);
        mMap.put("cancelReason", str);
        RxNetWorkUtil.getCancelOrder(this, mMap, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity bean = (BaseEntity) entity;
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

    /**
     * Relies on pageIndex already pointing at the next page, since getData advanced it after the
     * last full page.
     */
    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    /**
     * Opens the detail of the tapped order for a result with GET_CODE; the size check skips taps
     * when the list is empty.
     */
    @Override
    public void setOnOrder(int position) {
        if (mDatas.size() > 0) {
            mBundle = new Bundle();
            mBundle.putString("orderId", mDatas.get(position).orderId);
            skipActivity(OrderDetileActivity.class, GET_CODE);
            isPay = false;
        }
    }

    /**
     * position indexes mDatas and nowPosition indexes that order's orderBtns; the btn string of
     * the chosen button decides the action.
     */
    @Override
    public void setOnType(int position, int nowPosition) {
        SearchBean bean = mDatas.get(position);
        LableBean lableBean = mDatas.get(position).orderBtns.get(nowPosition);
        Log.e("aa", "-----订单按钮状态---->>>" + lableBean.text);
        Log.e("aa", "-----订单按钮状态---->>>" + lableBean.btn);
        Gson gson = new Gson();
        Log.e("ff", gson.toJson(bean));
        // A disabled button only shows the server-supplied message.
        if (!lableBean.click) {
            Toaster.show(lableBean.msg);
            return;
        }
        Log.e("lableBean", lableBean.btn);
        if ("cancel".equals(lableBean.btn)) {
            // Picks the reason list for the dialog: "goods" orders use mall_cancel, while
            // "project", any other type and a null type use shop_cancel.
            String pay = "shop_cancel";
            if (bean.itemType != null) {
                if (bean.itemType.equals("goods")) {
                    pay = "mall_cancel";
                } else if (bean.itemType.equals("project")) {
                    pay = "shop_cancel";
                }
            }
            new ReasonDialog(mActivity, pay) {
                @Override
                public void cancelDailog(String str, String describle) {
                    cancelOrder(bean.tradeNo, str);
                }
            }.show();
        } else if ("toPay".equals(lableBean.btn)) {
            goPayThod(false, bean);
        } else if ("toPayLast".equals(lableBean.btn)) {
            goPayThod(true, bean);
        } else if ("del".equals(lableBean.btn)) {
            // Deletion asks for confirmation first, and the dialog is dismissed explicitly after
            // the delete request is sent.
            new CommonDailog(mActivity, "", "取消", "确定", "订单删除后无法找回，是否继续删除", false) {
                @Override
                public void onResult(String order) {
                    // Passes the row position, which deleteOrder uses to remove the row locally on
                    // success.
                    deleteOrder(bean.orderId, position);
                    dismiss();
                }

                @Override
                public void onCancel() {

                }
            }.show();
        } else if ("courier".equals(lableBean.btn)) {
            mBundle = new Bundle();
            // Copies the receiver's mobile from the address onto the bean before the whole bean is
            // passed serialized to the logistics screen; a null address would throw here.
            bean.mobile = bean.address.receiveMobile;
            mBundle.putSerializable("courierCode", bean);
            skipActivity(CheckLogisticsActivity.class);
        } else if ("received".equals(lableBean.btn)) {
            new CommonDailog(mActivity, "", "取消", "确认", "请确保收到货后再点击确认收货", false) {
                @Override
                public void onResult(String order) {
                    userReceive(bean.orderId);
                }

                @Override
                public void onCancel() {

                }
            }.show();
        } else if ("evaluate".equals(lableBean.btn)) {
            if (bean.itemType != null) {
                mBundle = new Bundle();
                mBundle.putString("orderId", bean.orderId);
                mBundle.putString("itemType", bean.itemType);
                skipActivity(EvaluateActivity.class, GET_CODE);
            }
        } else if ("sendGoode".equals(lableBean.btn)) {
            emindTheDelivery(bean.orderId);
        } else if ("openTicket".equals(lableBean.btn)) {
            new CommonDailog(mActivity, "", "取消", "确认", "开票周期已过，请联系客服处理", false) {
                @Override
                public void onResult(String order) {
                    skipActivity(MakeInvoiceActivity.class);
                }

                @Override
                public void onCancel() {

                }
            }.show();
        } else if ("showCode".equals(lableBean.btn)) {
            mBundle = new Bundle();
            mBundle.putString("busId", mDatas.get(position).orderId);
            // Falls back to "projectDestroyCode" when the order has no qrCodeType of its own.
            mBundle.putString("qrCodeType", TextUtils.isEmpty(bean.qrCodeType) ? "projectDestroyCode" : bean.qrCodeType);
            mBundle.putString("subType", "project_order");
            // The code screens are opened with request code 1005, which onActivityResult only
            // passes to the superclass.
            skipActivity(CancelCodeActivity.class, 1005);
        } else if ("selfDelivery".equals(lableBean.btn)) {
            mBundle = new Bundle();
            mBundle.putString("busId", mDatas.get(position).orderId);
            mBundle.putString("qrCodeType", "deliveryCode");
            skipActivity(CancelCodeActivity.class, 1005);
        } else if ("detectCode".equals(lableBean.btn)) {
            mBundle = new Bundle();
            mBundle.putString("busId", mDatas.get(position).orderId);
            mBundle.putString("qrCodeType", "detectCode");
            skipActivity(CancelCodeActivity.class, 1005);
        } else if ("consultRoom".equals(lableBean.btn)) {
            skipActivity(ConsultsListActivity.class);
        } else if ("giveProject".equals(lableBean.btn)) {
            // The gift dialog gets the order id and null for its last argument.
            GiveProjectDialog giveDialog = new GiveProjectDialog(getContext(),mDatas.get(position).orderId,null);
            giveDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isFragmentVisible = false;

    /**
     * Tracks visibility for onResume and reloads when the fragment becomes visible while already
     * resumed, so switching tabs shows fresh data.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && isResumed()) {
            Refresh();
        }
    }

    /**
     * Each return to a visible fragment reloads the list, for example after coming back from a
     * detail or payment screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentVisible) {
            Refresh();
            // A payment dialog still open when the user comes back is closed, since the reload
            // above already reflects any completed payment.
            if (mPayDialog != null && mPayDialog.isShowing()) {
                mPayDialog.dismiss();
            }
        }
    }

    /**
     * Called by SearchObserverManager with the new search text; both branches reset to page 0 and
     * reload.
     */
    @Override
    public void searchEvent(String msg) {
        Log.e("aa", "----------" + getClass().getSimpleName() + "搜索内容-------------->>>" + msg);
        // Empty text clears the shared search words, so the next request lists all orders in this
        // state.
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

    /**
     * Replaces every footer with a new recommendations list; a new GuessYourLikeAdapter is built
     * on each call, so guessYouLikeData must run after this call.
     */
    private void guessyoulike() {
        mAdapter.removeAllFooterView();
        guestYouLikeView = LayoutInflater.from(mActivity).inflate(R.layout.item_simple_recycleview_without_margin_layout, null);
        mAdapter.addFooterView(guestYouLikeView);
        RecyclerView mCarList = guestYouLikeView.findViewById(R.id.simaple_list);
        // Shows recommendations in two columns, each item keeping its own height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mCarList.setLayoutManager(staggeredGridLayoutManager);
        // The adapter wraps mYouLike directly, so guessYouLikeData fills that list and then
        // notifies.
        likeAdapter = new GuessYourLikeAdapter(mYouLike);
        mCarList.setAdapter(likeAdapter);
        guessTitleView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_guess_youlike_title_layout, null);
        likeAdapter.addHeaderView(guessTitleView);
        likeAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Fetches recommendations of type "shopping_cart" and replaces mYouLike; a failure leaves the
     * footer showing only its title.
     */
    private void guessYouLikeData() {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("recommendType", "shopping_cart");
        RxNetWorkUtil.getHotSearch(this, mMap, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                mYouLike.clear();
                NewUserBean bean = (NewUserBean) entity;
                mYouLike.addAll(bean.data);
                likeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }

        });
    }

    /**
     * Undoes the registrations made in initData, so no search events or broadcasts reach a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SearchObserverManager.getInstance().unregistrat(this);
        mBroadcast.unregisterReceiver();
    }

    /**
     * Only taps on a recommendation item react, and they open its product page with request code
     * 1010 using the item id at position in mYouLike.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.guess_youlike_item) {
            mBundle = new Bundle();
            mBundle.putString("foodsId", mYouLike.get(position).id);
            skipActivity(ProductDetileActivity.class, 1010);
        }
    }

    /**
     * Asks the server to remind the seller to ship and shows the returned text in a dialog with
     * one button.
     */
    private void emindTheDelivery(String order) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("orderId", order);
        RxNetWorkUtil.orderWarnSend(mActivity, mMap, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                AmountBean bean = (AmountBean) entity;
                // The dialog text is bean.data from the response, and closing it triggers no
                // further action.
                new CommonDailog(mActivity, "", "", "我知道了", bean.data, false) {
                    @Override
                    public void onResult(String order) {
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Created and registered in initData and unregistered in onDestroyView.
     */
    private Broadcast mBroadcast;
    /**
     * Handles the "wxpay.success" broadcast by finishing the host screen, but only while isPay is
     * set.
     */
    private Broadcast.TimerReceiverListener mtReceiverListener = new Broadcast.TimerReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 微信支付回调广播
            if (intent.getAction().equals("wxpay.success")) {// 微信支付成功
                // isPay is set in goPayThod and cleared when an order detail is opened, so a
                // success broadcast for a payment started elsewhere does not close this screen.
                if (isPay) finish();
            }
        }
    };
}
