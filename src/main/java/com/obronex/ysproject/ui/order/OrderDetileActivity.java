/*
 * Shows the details of one order, fetched from the server by the order id in the launching intent,
 * and the actions the server allows on it. Each fetch rebuilds two rows for a vertical list and
 * refills a horizontal row of buttons from the server's button list. A tap on a button is
 * dispatched on its btn string to cancel, pay, delete, logistics, receipt, evaluation, reminder,
 * code or chat flows. Data is fetched again in onResume, after a cancel or receipt succeeds, and
 * once when the adapter's countdown ends. Payment results come back through mHandler or the
 * PayDialog callback, then refresh the user info and route elsewhere before this screen closes; a
 * "wxpay.success" broadcast also closes it.
 */
package com.obronex.ysproject.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AllOrderButtonTypeAdapter;
import com.obronex.ysproject.adapter.StoreOrderDetileAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CancelOfOrderDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.NavigationDialog;
import com.obronex.ysproject.dialog.PayDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.entity.PayResult;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.StoreOrderPayBean;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.drugs.DrugsDetailActivity;
import com.obronex.ysproject.ui.hospital.ConsultsListActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.evaluate.EvaluateActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.user.cancelcode.CancelCodeActivity;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.utils.QrResolution;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Receives child-view clicks from both adapters and tells them apart by adapter type;
 * StoreOrderDetileAdapter also calls back here when its countdown ends and when an ordered item is
 * tapped.
 */
public class OrderDetileActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, StoreOrderDetileAdapter.TimerOverListener {
    /**
     * Set to "groupBuy" only by goPayAgain for orders with a group id; the handler reads it to
     * decide what a 6001 status does.
     */
    private String fromType = "";
    /**
     * The same list instance is handed to the button adapter, so it is cleared and refilled in
     * place rather than replaced, which keeps notifyDataSetChanged showing the new buttons.
     */
    private List<LableBean> mOrderBeans = new ArrayList<>();
    /**
     * Holds exactly two rows after each successful fetch: the order card tagged itemType1 0 and
     * the shop and payment info tagged 1.
     */
    private List<StoreOrderPayBean.DataBean> mData = new ArrayList<>();
    /**
     * Payment data handed to PayDialog; trade amount, trade number, order id and group id are
     * refreshed from every detail response.
     */
    private BaseEntity.DataBean mPayDatas = new BaseEntity.DataBean();

    /**
     * Starts false and is set true by the first countdown end or by onDestroy, and nothing here
     * sets it back, so later countdown ends do not fetch again.
     */
    private boolean isTimerOutRefrsh;//计时器是否结束


    /**
     * 支付宝 支付请求
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Comes from the "orderId" intent extra and is replaced by the id carried in a payment result
     * or passed to the PayDialog callback, so later navigation points at the paid order.
     */
    private String mOrderId;

    private String mItemType;//商品或者服务type(goods, store)
    /**
     * Receives payment results posted by PayDialog, which is given this handler in goPayAgain;
     * only SDK_PAY_FLAG messages are handled.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Bundle data = msg.getData();
                    // The bundle carries the order id under "proOderId" and the trade number under
                    // "tradeNo"; both are read before the result map is parsed.
                    mOrderId = data.getString("proOderId");
                    String mTradeNo = data.getString("tradeNo");
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success goes through syncPay, which refreshes user info and then routes
                        // away from this screen.
                        syncPay(mTradeNo);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // For group-buy payments a 6001 status only shows the memo; for other
                        // orders it reopens this screen for the same order with request code 1005
                        // and closes the current one.
                        mBundle = new Bundle();
                        if (fromType.equals("groupBuy")) {
                            Toaster.show(payResult.getMemo());
                        } else {
                            mBundle = new Bundle();
                            mBundle.putString("orderId", mOrderId);
                            // mBundle is filled before skipActivity is called, the order every
                            // navigation in this class follows.
                            skipActivity(OrderDetileActivity.class, 1005);
                            Toaster.show(payResult.getMemo());
                            finish();

                        }

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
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
     * 支付成功，刷新个人信息
     */
    private void syncPay(String mTradeNo) {
        // Reports the trade number to the server; only on success does getUserInfo run, and a
        // failure leaves the user on this screen with nothing shown.
        Map<String, String> map = new HashMap<>();
        map.put("tradeNo", mTradeNo);
        RxNetWorkUtil.orderSyncPay(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object o) {
                getUserInfo();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    private PayDialog mPayDialog;

    private SearchBean mCoordinate = new SearchBean();

    @Override
    protected int onCreateLayout(){
        return R.layout.activity_order_detile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to views of the layout returned by onCreateLayout.
        ButterKnife.bind(this);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("订单详情");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonRight.setVisibility(View.VISIBLE);
        commonRightTitle.setText("联系商户");
        commonRightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
        mOrderId = getIntent().getStringExtra("orderId");
        initViews();
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        mBroadcast = new Broadcast(this, myApp);
        mBroadcast.setTimerReceiverListener(mtReceiverListener);
        mBroadcast.registerReceiver(this);
    }

    /**
     * Sets up a vertical list for the two detail rows and a horizontal list for the action
     * buttons, both reporting child clicks to onItemChildClick.
     */
    private void initViews() {
        //订单详情
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        storePayresultList.setLayoutManager(linearLayoutManager);
        mAdapter = new StoreOrderDetileAdapter(mData, this);
        storePayresultList.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Registers this activity as the adapter's TimerOverListener, so onTimeOver and
        // itemOrderClick get called.
        mAdapter.onOrderPayOver(this);

        //订单操作
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        storePayresultOrderbeanList.setLayoutManager(linearLayoutManager1);
        morderAdapter = new AllOrderButtonTypeAdapter(mOrderBeans);
        storePayresultOrderbeanList.setAdapter(morderAdapter);
        morderAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Last detail response; it is null until the first fetch succeeds, and the buttons and item
     * rows that lead to its readers only exist after such a fetch.
     */
    private StoreOrderPayBean baseEntity;


    /**
     * 获取订单详情
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", mOrderId);
        RxNetWorkUtil.orderGet(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object o) {
                baseEntity = (StoreOrderPayBean) o;
                mPayDatas.tradeAmount = baseEntity.data.tradeAmount;
                mPayDatas.tradeNo = baseEntity.data.tradeNo;
                mPayDatas.orderId = baseEntity.data.orderId;
                mPayDatas.groupId = baseEntity.data.groupId;
                mCoordinate = baseEntity.data.coordinate;
                mItemType = baseEntity.data.itemType;
                // Clearing before refilling keeps repeated refreshes from onResume, cancel,
                // receipt and the countdown from duplicating rows and buttons.
                if (mOrderBeans.size() > 0) {
                    mOrderBeans.clear();
                }
                if (mData.size() > 0) {
                    mData.clear();
                }
                mOrderBeans.addAll(baseEntity.data.orderBtns);
                // The button bar is hidden when the server returns no buttons and shown again when
                // later responses contain some.
                if (mOrderBeans.size() == 0) {
                    storePayresultLay.setVisibility(View.GONE);
                } else {
                    storePayresultLay.setVisibility(View.VISIBLE);
                }
                StoreOrderPayBean.DataBean dataBean = new StoreOrderPayBean.DataBean();
                dataBean.details = baseEntity.data.details;
                // Copies the group and shop id onto every detail so that each item carries the
                // shop id itemOrderClick passes on.
                for (GoodsDetilesBean bean : baseEntity.data.details) {
                    bean.groupId = baseEntity.data.groupId;
                    bean.shopId = baseEntity.data.shopId;
                }
                dataBean.shopLocation = baseEntity.data.shopLocation;
                dataBean.orderStateDesc = baseEntity.data.orderStateDesc;
                dataBean.orderStateDetailText = baseEntity.data.orderStateDetailText;
                dataBean.stateText = baseEntity.data.stateText;
                dataBean.orderState = baseEntity.data.orderState;
                dataBean.stateDes = baseEntity.data.stateDes;
                dataBean.cancelReasonText = baseEntity.data.cancelReasonText;
                dataBean.projectType = baseEntity.data.projectType;
                dataBean.num = baseEntity.data.num;
                dataBean.titleInfo = baseEntity.data.titleInfo;
                dataBean.countdown = baseEntity.data.countdown;
                dataBean.projectContent = baseEntity.data.projectContent;
                dataBean.address = baseEntity.data.address;
                dataBean.shopLocation = baseEntity.data.shopLocation;
                dataBean.orderStateDesc = baseEntity.data.orderStateDesc;
                dataBean.orderStateDetailText = baseEntity.data.orderStateDetailText;
                dataBean.orderNo = baseEntity.data.orderNo;


                dataBean.qrCodeDesc = baseEntity.data.qrCodeDesc;
                dataBean.isDestroy = baseEntity.data.isDestroy;
                dataBean.shopId = baseEntity.data.shopId;
                dataBean.shopName = baseEntity.data.shopName;
                dataBean.projectName = baseEntity.data.projectName;
                dataBean.oriAmount = baseEntity.data.oriAmount;
                dataBean.freight = baseEntity.data.freight;
                dataBean.couponAmount = baseEntity.data.couponAmount;
                dataBean.qrCode = baseEntity.data.qrCode;
                dataBean.shopLogo = baseEntity.data.shopLogo;
                dataBean.orderState = baseEntity.data.orderState;
                dataBean.projectImg = baseEntity.data.projectImg;
                dataBean.payAmount = baseEntity.data.payAmount;
                dataBean.payPoint = baseEntity.data.payPoint;
                dataBean.pointAmount = baseEntity.data.pointAmount;
                dataBean.cardAmount = baseEntity.data.cardAmount;
                dataBean.projectContent = baseEntity.data.projectContent;
                //判断商品或者服务
                if (Objects.equals("product", baseEntity.data.projectType)) {
                    dataBean.details = baseEntity.data.details;
                } else if (Objects.equals("menu", baseEntity.data.projectType) || Objects.equals("optionMenu", baseEntity.data.projectType)) {
                    List<GoodsDetilesBean> goodsDetilesBeans = new ArrayList<>();
                    GoodsDetilesBean detilesBean = new GoodsDetilesBean();
                    List<GoodsDetilesBean.ContentsBean> contentsBeanList = new ArrayList<>();
                    for (GoodsDetilesBean bean1 : baseEntity.data.details) {
                        GoodsDetilesBean.ContentsBean contentsBean = new GoodsDetilesBean.ContentsBean();
                        contentsBean.title = bean1.projectTitle;
                        contentsBean.num = bean1.buyNum;
                        contentsBean.shopId = bean1.shopId;
                        contentsBean.usableNum = bean1.usableNum;
                        contentsBean.usedNum = bean1.usedNum;
                        contentsBean.projectType = baseEntity.data.projectType;
                        contentsBeanList.add(contentsBean);
                    }
                    detilesBean.menus.addAll(contentsBeanList);
                    goodsDetilesBeans.add(detilesBean);
                    dataBean.details = goodsDetilesBeans;
                }
                // The itemType1 value tags this as the first row; the second row below is tagged
                // 1.
                dataBean.itemType1 = 0;
                mData.add(dataBean);
                StoreOrderPayBean.DataBean secondDataBean = new StoreOrderPayBean.DataBean();
                secondDataBean.shopLocation = baseEntity.data.shopLocation;
                secondDataBean.orderStateDesc = baseEntity.data.orderStateDesc;
                secondDataBean.orderStateDetailText = baseEntity.data.orderStateDetailText;
                secondDataBean.shopId = baseEntity.data.shopId;
                secondDataBean.shopName = baseEntity.data.shopName;
                secondDataBean.location = baseEntity.data.location;
                secondDataBean.orderNo = baseEntity.data.orderNo;
                secondDataBean.createTime = baseEntity.data.createTime;
                secondDataBean.useTime = baseEntity.data.useTime;
                secondDataBean.evaluateTime = baseEntity.data.evaluateTime;
                secondDataBean.cancelTime = baseEntity.data.cancelTime;
                secondDataBean.payTime = baseEntity.data.payTime;
                secondDataBean.payType = baseEntity.data.payType;
                secondDataBean.shopLogo = baseEntity.data.shopLogo;
                secondDataBean.payTypeText = baseEntity.data.payTypeText;
                secondDataBean.orderState = baseEntity.data.orderState;
                secondDataBean.orderUseTime = baseEntity.data.orderUseTime;
                secondDataBean.info = baseEntity.data.info;
                secondDataBean.projectContent = baseEntity.data.projectContent;
                secondDataBean.itemType1 = 1;
                mData.add(secondDataBean);
                // Both adapters are notified only after both lists have been refilled.
                mAdapter.notifyDataSetChanged();
                morderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }


    /**
     * Toolbar back and the contact-merchant button; back follows the same steps as the hardware
     * back key in onKeyDown, so the two must stay in step.
     */
    @OnClick({R.id.common_back, R.id.common_right})
    public void onClick1(View view) {
        switch (view.getId()) {
            case R.id.common_back: {
                // When the stored THREE_PAYFROM value is "cardWxPay", it is cleared and a
                // payResult event is posted before closing, so the flag is consumed once.
                if ("cardWxPay".equals(UserUtils.getInstance(this).getValue("THREE_PAYFROM"))) {
                    UserUtils.getInstance(this).saveValue("THREE_PAYFROM", "");
                    EventBusUtils.post(new MessageEvent("payResult", "payResult"));
                }
                finish();
                break;
            }
            case R.id.common_right: {
                getKefu();
                break;
            }
        }
    }

    /**
     * 评价订单
     */
    private void goEvaluate() {
        mBundle = new Bundle();
        mBundle.putString("orderId", mOrderId);
        skipActivity(EvaluateActivity.class, 1002);
    }

    /**
     * 重新支付
     */
    private void goPayAgain() {
        mPayDatas.itemType = mItemType;
        if (baseEntity.data.groupId != null) {
            mPayDatas.groupId = baseEntity.data.groupId;
            mPayDatas.fromType = "groupBuy";
            fromType = "groupBuy";
        }
        mPayDialog = new PayDialog(this, mHandler, mPayDatas, false, true) {
            @Override
            public void payResult(String orderId) {
                mOrderId = orderId;
                getUserInfo();
            }
        };
        mPayDialog.show();
    }

    /**
     * 退款
     */
    private void refundMoney() {
        getKefu();
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", mOrderId);
        RxNetWorkUtil.orderDelete(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                finish(1008);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }


    /**
     * 取消订单
     */
    private void cancelOrder() {
        if (baseEntity.data.itemType.equals("goods")) {
            new CancelOfOrderDialog(this,mOrderId, "order", "") {
                @Override
                public void onReason(String name) {
                    cancelOrder(name);
                }
            }.show();
        } else {
            new CancelOfOrderDialog(this,"", "store", "shop_cancel") {
                @Override
                public void onReason(String name) {
                    cancelOrder(name);
                }
            }.show();
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("tradeNo", baseEntity.data.tradeNo);
        map.put("cancelReason", name);
        RxNetWorkUtil.getCancelOrder(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity entityBean = (BaseEntity) o;
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 用户确认收货
     */
    private void userReceive() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", mOrderId);
        RxNetWorkUtil.getOrderReceive(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity entityBean = (BaseEntity) o;
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * 催发货
     */
    private void emindTheDelivery() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", mOrderId);
        RxNetWorkUtil.orderWarnSend(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object o) {
                AmountBean amountBean = (AmountBean) o;
                new CommonDailog(OrderDetileActivity.this, "", "", "我知道了", amountBean.data, false) {
                    @Override
                    public void onResult(String msg) {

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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.stopTimer();
        mBroadcast.unregisterReceiver();
        isTimerOutRefrsh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
        if (mPayDialog != null && mPayDialog.isShowing())
            mPayDialog.dismiss();
    }

    /**
     * 支付成功 刷新个人信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getUserGet(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity entityBean = (BaseEntity) o;
                UserInfoUtils.saveUserInfo(OrderDetileActivity.this, entityBean);
                mBundle = new Bundle();
                if (UserUtils.getInstance(getBaseContext()).getValue("PAY_SOURCE").equals("groupBuy")) {
                    mBundle.putString("web_url", "https://www.app.example//appH5?groupId=" + mPayDatas.groupId + "&token=" + UserUtils.getInstance(OrderDetileActivity.this.getBaseContext()).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&#/activity/groupBuyRecord");
                    skipActivity(WebViewActivity.class);
                } else if (UserUtils.getInstance(getBaseContext()).getValue("PAY_SOURCE").equals("refresh")) {
                    Intent intent = new Intent("pay.refresh");
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in
                    // applications that are stopped.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                } else if (UserUtils.getInstance(getBaseContext()).getValue("PAY_SOURCE").equals("appH5")) {
                    QrResolution qrResolution = new QrResolution(getApplication(), UserUtils.getInstance(getBaseContext()).getValue("JUMP_PARAMS"));
                    qrResolution.resolution();
                } else {
                    mBundle.putString("orderId", mOrderId);
                    skipActivity(OrderDetileActivity.class, 1005);
                }
                finish();

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }
    private AllOrderButtonTypeAdapter morderAdapter;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof StoreOrderDetileAdapter) {
            if (view.getId() == R.id.store_order_location_layout) {
                NavigationDialog dialog = new NavigationDialog(this, mCoordinate);
                dialog.show();
            }
        } else if (adapter instanceof AllOrderButtonTypeAdapter) {
            LableBean bean = mOrderBeans.get(position);
            if (!bean.click){
                Toaster.show(bean.msg);
                return;
            }

            if (view.getId() == R.id.allorder_stateText_layout) {
                if ("cancel".equals(bean.btn)) {
                    cancelOrder();

                } else if ("toPay".equals(bean.btn)) {
                    goPayAgain();

                } else if ("del".equals(bean.btn)) {
                    // Deleting cannot be undone, so it runs only after the user confirms.
                    new CommonDailog(this, "", "取消", "确定", "订单删除后无法找回，是否继续删除", false) {
                        @Override
                        public void onResult(String msg) {
                            deleteOrder();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();

                } else if ("courier".equals(bean.btn)) {//查询物流
                    mBundle = new Bundle();
                    // The logistics screen gets the courier code, the order's details and the
                    // receiver mobile packed into one SearchBean under "courierCode".
                    SearchBean searchBean = new SearchBean();
                    searchBean.courierCode = baseEntity.data.courierCode;
                    searchBean.details = baseEntity.data.details;
                    searchBean.mobile = baseEntity.data.address.receiveMobile;
                    mBundle.putSerializable("courierCode", searchBean);
                    skipActivity(CheckLogisticsActivity.class);
                } else if ("received".equals(bean.btn)) {
                    // Receipt is confirmed only after the user confirms in the dialog.
                    new CommonDailog(this, "", "取消", "确认", "请确保收到货后再点击确认收货", false) {
                        @Override
                        public void onResult(String msg) {
                            userReceive();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                } else if ("evaluate".equals(bean.btn)) {
                    goEvaluate();

                } else if ("openTicket".equals(bean.btn)) {
                    //开发票
                } else if ("sendGoode".equals(bean.btn)) {
                    emindTheDelivery();

                } else if ("showCode".equals(bean.btn)) {
                    // Uses the response's qrCodeType, falling back to "projectDestroyCode" when it
                    // is empty, with subtype "project_order"; self delivery below uses
                    // "deliveryCode" with a null subtype.
                    checkCondition(mOrderId, TextUtils.isEmpty(baseEntity.data.qrCodeType) ? "projectDestroyCode" : baseEntity.data.qrCodeType, "project_order");

                } else if ("selfDelivery".equals(bean.btn)) {
                    checkCondition(mOrderId, "deliveryCode", null);
                } else if ("concatRefund".equals(bean.btn)) {
                    refundMoney();
                } else if ("consultRoom".equals(bean.btn)) {
                    skipActivity(ConsultsListActivity.class);
                }
            }

        }
    }

    /**
     * Packs the business id, code type and subtype into the bundle and opens the code screen with
     * request code 1005; a null subtype is stored as null.
     */
    private void checkCondition(String busId, String codeType, String subType) {
        mBundle = new Bundle();
        mBundle.putString("busId", busId);
        mBundle.putString("qrCodeType", codeType);
        mBundle.putString("subType", subType);
        skipActivity(CancelCodeActivity.class, 1005);
    }

    /**
     * 获取商家IM
     */
    private void getKefu() {
        RxNetWorkUtil.timContactCustomer(this, new HashMap<>(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object o) {
                // This local shadows the field of the same name, so the loaded order is reached
                // through OrderDetileActivity.this.
                BaseEntity baseEntity = (BaseEntity) o;
                if (TextUtils.isEmpty(baseEntity.data.id) || OrderDetileActivity.this.baseEntity == null) {
                    return;
                }
                mBundle = new Bundle();
                mBundle.putString("friendId", baseEntity.data.id);
                mBundle.putString("friendName", baseEntity.data.userName);
                mBundle.putString("customString", OrderDetileActivity.this.baseEntity.data.orderNo);
                mBundle.putString("customText", "发送订单号");
                skipActivity(C2CRoomActivity.class, 10086);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.store_payresult_list)
    RecyclerView storePayresultList;
    @BindView(R.id.store_payresult_orderbean_list)
    RecyclerView storePayresultOrderbeanList;
    @BindView(R.id.store_payresult_lay)
    FrameLayout storePayresultLay;
    private StoreOrderDetileAdapter mAdapter;

    /**
     * On the first countdown end the order is fetched again; notifyItemChanged(0) redraws the
     * first row at once, before the fetch returns.
     */
    @Override
    public void onTimeOver() {
        if (!isTimerOutRefrsh) {
            isTimerOutRefrsh = true;
            getData();
            mAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void itemOrderClick(GoodsDetilesBean projectBean) {
        if (!projectBean.jump) {
            return;
        }
        mBundle = new Bundle();
        if (baseEntity.data.itemType != null && baseEntity.data.itemType.equals("goods")) {
            if (projectBean.goodType.equals("drug")) {
                mBundle.putString("goodId", projectBean.goodId);
                mBundle.putString("subType", projectBean.subType);
                OrderDetileActivity.this.skipActivity(DrugsDetailActivity.class);

            } else {
                mBundle.putString("shopId", projectBean.shopId);
                mBundle.putString("foodsId", projectBean.goodId);
                OrderDetileActivity.this.skipActivity(ProductDetileActivity.class);
            }
        } else {
            mBundle.putString("shopId", projectBean.shopId);
            mBundle.putString("projectId", projectBean.goodId);
            OrderDetileActivity.this.skipActivity(StoreProductDetileActivity.class);
        }
    }

    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ("cardWxPay".equals(UserUtils.getInstance(this).getValue("THREE_PAYFROM"))) {
                UserUtils.getInstance(this).saveValue("THREE_PAYFROM", "");
                EventBusUtils.post(new MessageEvent("payResult", "payResult"));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Broadcast mBroadcast;
    /**
     * Closes this screen when a "wxpay.success" broadcast arrives; other actions are ignored.
     */
    private Broadcast.TimerReceiverListener mtReceiverListener = new Broadcast.TimerReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("wxpay.success")) {
                OrderDetileActivity.this.finish();
            }
        }
    };
}
