/*
 * Runs the order confirmation screen: it posts the order request JSON carried in the launching
 * Intent to the to-pay endpoint, then renders the returned order groups plus a footer of balance,
 * refill card, coupon and point options. The shared mToPayBean and mOrdersList hold the server's
 * latest quote; each successful getToPay replaces both and re-renders through setData, and
 * changing an option re-posts a request built from the current selections by requestStr. Tapping
 * pay goes through getUserGet, which either pays directly (with a password when balance is used)
 * or re-quotes in "payment" mode and opens PayDialog, whose SDK result returns through mHandler.
 * After payment, getUserInfo routes by the stored PAY_SOURCE value, clears it and closes the
 * screen.
 */
package com.obronex.ysproject.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ChooseReFillCardsAdapter;
import com.obronex.ysproject.adapter.ConfirmOrderGroupsAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ChooseReFillCardsDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.InputPasswordDialog;
import com.obronex.ysproject.dialog.PayDialog;
import com.obronex.ysproject.dialog.ToPayCouponDialog;
import com.obronex.ysproject.dialog.ToastDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.PayResult;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.TradeNoEntity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.address.AddShopAddressActivity;
import com.obronex.ysproject.ui.address.AddressListActivity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.password.SetPayPasswordActivity;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.QrResolution;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Receives child clicks from the group adapter (address picking), login messages through
 * ObserverListener, and re-quote requests from the adapter through toPayListener.
 */
public class ConfirmOrderActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, ObserverListener, ConfirmOrderGroupsAdapter.RefreshListener {

    /**
     * Shows one row per order group, with the options footer (integralView) appended as the
     * adapter's footer view.
     */
    @BindView(R.id.confirm_order_list)
    RecyclerView confirmOrderList;

    /**
     * Hidden but still taking space when discountAmount is null or the exact text "0".
     */
    @BindView(R.id.confirm_discountsAmount)
    TextView discountsAmountTv;

    @BindView(R.id.confirm_payAmount)
    TextView confirmPayAmount;


    private ConfirmOrderGroupsAdapter confirmOrderGroupsAdapter;
    /**
     * Recreated in setData on every quote that offers cards, so it points at the current bean's
     * chooseReFillCards list; the card dialog callback refreshes it.
     */
    private ChooseReFillCardsAdapter chooseCardsAdapter;

    /**
     * Footer inflated once in init; every option view below is looked up from it, so none of them
     * exist before init runs.
     */
    private View integralView;
    private RelativeLayout balanceLay;
    private RelativeLayout couponsLay;
    private RelativeLayout availableIntegralLay;
    private ConstraintLayout refillCardLay;
    private TextView pointTv, userBalanceTv;
    private LinearLayout markedLy;
    private TextView couponsTv, availableIntegralTv;

    /**
     * Set true once the card dialog returns at least one card; from then on setData rebuilds the
     * selection from the cards the server reply flags as checked, instead of showing the prompt
     * text.
     */
    private boolean isChooseRefillCard;

    private ImageView chooseBalanceIcon, couponsChooseIcon, availableIntegralChooseIcon;

    private AppCompatTextView refillCardWeatherTv;

    /**
     * Order id used for the order detail jump after payment; written by the handler, PayDialog's
     * callback and payMethod.
     */
    private String mOrderId;

    /**
     * The only message "what" value handleMessage acts on; any other value falls through to the
     * empty default branch.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * 支付宝支付
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    Bundle data = msg.getData();
                    mOrderId = data.getString("proOderId");
                    String tradeNo = data.getString("tradeNo");

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // PayResult parses the result map; only the status string decides the branch
                    // below.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功


                    if (TextUtils.equals(resultStatus, "9000")) {
                        // syncPay reports the trade number to the server, and navigation happens
                        // only in its success callback, so a failed sync leaves this screen open
                        // with no message.
                        syncPay(mOrderId, tradeNo);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // For this status the payment box value is cleared and the user is
                            // routed by PAY_SOURCE like getUserInfo does, except there is no appH5
                            // branch here.
                            UserUtils.getInstance(getApplicationContext()).saveValue("PAY_BOX", "");
                            mBundle = new Bundle();
                            if (UserUtils.getInstance(getApplicationContext()).getValue("PAY_SOURCE").equals("groupBuy")) {//拼团支付
                                // The group-buy page URL carries the group id, the stored login
                                // token and the current time in milliseconds; skipActivity reads
                                // mBundle, which is why it is filled first.
                                mBundle.putString("web_url", "https://shop.example//appH5?groupId="
                                        + mToPayBean.groupId
                                        + "&token="
                                        + UserUtils.getInstance(ConfirmOrderActivity.this.getBaseContext()).getValue("LOGIN_TOKEN")
                                        + "&timestamp="
                                        + System.currentTimeMillis()
                                        + "&mxt_from=android&#/activity/groupBuyRecord");
                                skipActivity(WebViewActivity.class);
                            } else if (UserUtils.getInstance(getApplicationContext()).getValue("PAY_SOURCE").equals("refresh")) {
                                Intent intent = new Intent("pay.refresh");
                                // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages
                                // get the "pay.refresh" broadcast too.
                                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                sendBroadcast(intent);
                            } else {
                                mBundle = new Bundle();
                                mBundle.putString("orderId", mOrderId);
                                skipActivity(OrderDetileActivity.class);
                            }
                            // Clearing both keys keeps the next payment from inheriting this
                            // route.
                            UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", "");
                            UserUtils.getInstance(getApplicationContext()).saveValue("JUMP_PARAMS", "");
                            Toaster.show(payResult.getMemo());
                            finish();
                        } else {// 其他支付错误可以根据需要进行相应提示
                            // Any other status only shows a toast and clears the payment box; the
                            // screen stays open so the user can try again.
                            Toaster.show("支付失败");
                            UserUtils.getInstance(getApplicationContext()).saveValue("PAY_BOX", "");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends only the trade number; orderId is captured for the success callback, and failures are
     * ignored.
     */
    private void syncPay(final String orderId, String tradeNo) {
        Map<String, String> map = new HashMap<>();
        map.put("tradeNo", tradeNo);
        RxNetWorkUtil.orderSyncPay(this, map, new MyObserver<TradeNoEntity>(this, false) {
            @Override
            public void onSuccess(TradeNoEntity entity) {
                getUserInfo(orderId);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Screen chrome: status view shown, toolbar hidden, status bar tinted.
        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);

        // Registers for login messages so update can reload the quote after a login; onDestroy
        // unregisters.
        LoginObserverManager.getInstance().registrationObserver(this);

        // The first quote posts the Intent's raw "map" JSON; setData, called from its success
        // callback, uses the adapter and footer views created further down in this method.
        getToPay("first");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        confirmOrderList.setLayoutManager(linearLayoutManager);
        // The adapter wraps mOrdersList itself, so getToPay refills that same list with clear and
        // addAll instead of replacing it.
        confirmOrderGroupsAdapter = new ConfirmOrderGroupsAdapter(mOrdersList);
        confirmOrderList.setAdapter(confirmOrderGroupsAdapter);


        integralView = LayoutInflater.from(this).inflate(R.layout.item_conformorder_integral_layout, null);
        confirmOrderGroupsAdapter.addFooterView(integralView);
        pointTv = integralView.findViewById(R.id.confirm_point);
        balanceLay = integralView.findViewById(R.id.confirm_balance_lay);
        refillCardLay = integralView.findViewById(R.id.refill_card_lay);
        refillCardWeatherTv = integralView.findViewById(R.id.refill_card_weatherchoose);
        couponsLay = integralView.findViewById(R.id.coupons_lay);
        availableIntegralLay = integralView.findViewById(R.id.available_integral_lay);
        markedLy = integralView.findViewById(R.id.marked_lay);
        userBalanceTv = integralView.findViewById(R.id.confirm_user_balance);
        couponsTv = integralView.findViewById(R.id.tv_coupons);
        availableIntegralTv = integralView.findViewById(R.id.tv_available_integral);
        chooseBalanceIcon = integralView.findViewById(R.id.confirm_balance_choose_icon);
        couponsChooseIcon = integralView.findViewById(R.id.coupons_choose_icon);
        availableIntegralChooseIcon = integralView.findViewById(R.id.available_integral_choose_icon);
        // Child clicks go to onItemChildClick and the adapter's refresh hook goes to
        // toPayListener.
        confirmOrderGroupsAdapter.setOnItemChildClickListener(this);
        confirmOrderGroupsAdapter.onClickRefresh(this);
    }


    /**
     * 商品集合和支付成功后相关数据实体类
     */
    private BaseEntity.DataBean mToPayBean = new BaseEntity.DataBean();
    /**
     * Holds the same OrdersBean objects as mToPayBean.orders after each quote, so address edits
     * made through one are seen by requestStr through the other.
     */
    private List<BaseEntity.OrdersBean> mOrdersList = new ArrayList<>();


    /**
     * 配置相关的数据
     */
    private void setData() {

        // These values are lost whenever getToPay swaps in the server reply, hence copying them
        // again on every call.
        mToPayBean.fromType = getIntent().getStringExtra("from");
        mToPayBean.waitPayCode = getIntent().getStringExtra("waitPayCode");
        mToPayBean.busType = getIntent().getStringExtra("busType");
        mToPayBean.busData = getIntent().getStringExtra("busData");
        // PAY_SOURCE becomes "groupBuy", "refresh" or, for any other "from" value, "normal";
        // payMethod may overwrite it with the server's paySource before getUserInfo reads it.
        if (mToPayBean.fromType.equals("groupBuy")) {
            UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", "groupBuy");
        } else if (mToPayBean.fromType.equals("refresh")) {
            UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", "refresh");
        } else {
            UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", "normal");
        }

        discountsAmountTv.setText("共优惠:" + "¥" + CommonUtils.formatPrice(mToPayBean.discountAmount) + "元");
        discountsAmountTv.setVisibility(mToPayBean.discountAmount != null && !mToPayBean.discountAmount.equals("0") ? View.VISIBLE : View.INVISIBLE);
        pointTv.setText(mToPayBean.returnPoint);
        // The points row uses GONE rather than INVISIBLE, and is hidden for null or the exact text
        // "0".
        markedLy.setVisibility(mToPayBean.returnPoint != null && !mToPayBean.returnPoint.equals("0") ? View.VISIBLE : View.GONE);
        confirmPayAmount.setText("¥" + CommonUtils.formatPrice(mToPayBean.payAmount));


        // Marks each group's send method option that equals the group's current sendMethod as
        // clicked, so the adapter can show it selected.
        if (mOrdersList != null && mOrdersList.size() > 0) {
            for (BaseEntity.OrdersBean bean : mOrdersList) {
                for (BaseEntity.OrdersBean.SendMethods sendMethod : bean.sendMethods) {
                    if (sendMethod.sendMethod.equals(bean.sendMethod)) {
                        sendMethod.isClick = true;
                    }
                }
            }
        }


        // The refill card area appears only when the server offers at least one card.
        if (mToPayBean.cards != null && mToPayBean.cards.size() > 0) {

            if (isChooseRefillCard) {
                refillCardWeatherTv.setVisibility(View.GONE);
                // After a choice has been made, the selection is rebuilt from the reply's checked
                // flags, so it reflects what the server accepted rather than what was picked.
                mToPayBean.chooseReFillCards.clear();
                for (int i = 0; i < mToPayBean.cards.size(); i++) {
                    if (mToPayBean.cards.get(i).checked) {
                        mToPayBean.chooseReFillCards.add(mToPayBean.cards.get(i));
                    }
                }

            } else {
                refillCardWeatherTv.setVisibility(View.VISIBLE);
            }


            refillCardLay.setVisibility(View.VISIBLE);
            // A fresh layout manager and adapter are bound each time because the bean, and so the
            // list the old adapter held, has just been replaced.
            RecyclerView refillCardRv = integralView.findViewById(R.id.refill_card_list);
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            refillCardRv.setLayoutManager(manager);
            chooseCardsAdapter = new ChooseReFillCardsAdapter(mToPayBean.chooseReFillCards);
            refillCardRv.setAdapter(chooseCardsAdapter);
            chooseCardsAdapter.notifyDataSetChanged();
        } else {
            refillCardLay.setVisibility(View.GONE);
        }
        // The balance row shows only when usableBalance parses above zero; Double.parseDouble
        // throws for null or non-numeric text.
        if (Double.parseDouble(mToPayBean.usableBalance) > 0) {
            balanceLay.setVisibility(View.VISIBLE);
        } else {
            balanceLay.setVisibility(View.GONE);
        }
        userBalanceTv.setText("(" + CommonUtils.formatPrice(mToPayBean.usableBalance) + "元)");
        // Coupon and point rows show only when the server sent the Boolean at all; the icon shows
        // chosen only when it is true.
        couponsLay.setVisibility(mToPayBean.useCoupon != null ? View.VISIBLE : View.GONE);
        couponsChooseIcon.setImageResource(mToPayBean.useCoupon != null && mToPayBean.useCoupon ? R.mipmap.ic_shopcar_choose : R.mipmap.ic_shopcar_unchoose);
        couponsTv.setText("(" + mToPayBean.couponUseMsg + ")");
        availableIntegralLay.setVisibility(mToPayBean.usePoint != null ? View.VISIBLE : View.GONE);
        availableIntegralTv.setText("(" + mToPayBean.pointUseMsg + ")");
        availableIntegralChooseIcon.setImageResource(mToPayBean.usePoint != null && mToPayBean.usePoint ? R.mipmap.ic_shopcar_choose : R.mipmap.ic_shopcar_unchoose);

        confirmOrderGroupsAdapter.notifyDataSetChanged();
        // Footer clicks are routed to onClick below; the listeners are reattached on every render.
        integralView.findViewById(R.id.confirm_balance_choose).setOnClickListener(this);
        integralView.findViewById(R.id.order_confirm_choose_refill_card).setOnClickListener(this);
        integralView.findViewById(R.id.coupons_choose).setOnClickListener(this);
        integralView.findViewById(R.id.available_integral_choose).setOnClickListener(this);
        integralView.findViewById(R.id.order_confirm_Integralexplain).setOnClickListener(this);
        confirmOrderGroupsAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (UserUtils.getInstance(getApplicationContext()).getValue("PAY_SOURCE").equals("refresh")) {
                Intent intent = new Intent("pay.refresh");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
            }
            UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", "");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.common_back, R.id.confirm_order_gopay})
    public void onClick1(View view) {
        // Taps that CommonUtils flags as a double click are dropped, which keeps a second payment
        // flow from starting.
        if (CommonUtils.isOnDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.common_back:
                if (UserUtils.getInstance(getApplicationContext()).getValue("PAY_SOURCE").equals("refresh")) {
                    Intent intent = new Intent("pay.refresh");
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                }
                UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", "");
                finish();
                break;
            case R.id.confirm_order_gopay:

                if (mToPayBean == null)
                    return;

                // When the server disallows payment, its message is shown in a ToastDialog and
                // nothing else happens.
                if (!mToPayBean.allowPay) {
                    new ToastDialog(this, mToPayBean.msg, 5000).show();
                    return;
                }

                // Every group that needs an address must have one; the first group without one
                // stops the flow with a prompt.
                for (BaseEntity.OrdersBean bean : mOrdersList) {
                    if (bean.needAddress && bean.address == null) {
                        toast("请填写收货地址");
                        return;
                    }
                }
                // getUserGet picks the payment path from balance, amount and the balance toggle.
                getUserGet();

                break;

        }

    }

    /**
     * Kept in a field so the give-up dialog's continue button can show the same password dialog
     * again.
     */
    private InputPasswordDialog passwordDialog;

    /**
     * 使用余额支付
     */
    private void useBalancePay() {

        if (UserUtils.getInstance(this).getBooleanValue("SET_PAYPASSWORD")) {
            //引用自定义输入密码界面
            passwordDialog = new InputPasswordDialog(this) {

                @Override
                public void onGiveUp(String oldPassword) {
                    //放弃本次付款
                    CommonDailog dailog = new CommonDailog(ConfirmOrderActivity.this, "", "放弃", "继续支付", "是否放弃本次付款", false) {

                        @Override
                        public void onResult(String msg) {
                            //继续支付，重新显示密码输入框
                            passwordDialog.show();
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                        }
                    };
                    dailog.show();
                }

                @Override
                public void onGopay(String password) {
                    //使用输入的密码支付
                    payMethod(password);

                }
            };
            passwordDialog.show();
        } else {
            CommonDailog dailog = new CommonDailog(this, "", "取消", "去设置", "未设置支付密码，请先设置密码", false) {


                @Override
                public void onResult(String msg) {
                    // Opens password setup; the order is not paid, and the user must tap pay again
                    // after returning.
                    Intent intent = new Intent(ConfirmOrderActivity.this, SetPayPasswordActivity.class);
                    intent.putExtra("title", "设置支付密码");
                    startActivity(intent);
                    dismiss();
                }

                @Override
                public void onCancel() {
                }
            };
            dailog.show();
        }

    }


    /**
     * pop 支付模式
     */
    private void usmultiplePay() {

        // Gives the dialog the current groups, since the bean and the list are separate fields.
        mToPayBean.orders = mOrdersList;
        PayDialog payDialog = new PayDialog(this, mHandler, mToPayBean, false, false) {
            @Override
            public void payResult(String msg) {
                // msg 订单id
                if (TextUtils.isEmpty(msg)) {
                    finish();
                } else {
                    mOrderId = msg;
                    getUserInfo(msg);
                }

            }
        };
        payDialog.show();
    }


    @Override
    public void onClick(View v) {
        // The superclass handles its own clicks first; the cases below cover only the footer
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_confirm_Integralexplain://积分说明
                mBundle = new Bundle();
                mBundle.putString("web_url", "https://shop.example//h5/#/Integralexplain");
                mBundle.putString("title", "积分说明");
                skipActivity(AllAgreementActivity.class);

                break;
            // The balance toggle changes only local state and the icon, with no re-quote; the flag
            // is sent with the next request and read by getUserGet.
            case R.id.confirm_balance_choose: //使用余额
                if (mToPayBean.useBalance) {
                    chooseBalanceIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                    mToPayBean.useBalance = false;
                } else {
                    chooseBalanceIcon.setImageResource(R.mipmap.ic_shopcar_choose);
                    mToPayBean.useBalance = true;

                }
                break;
            case R.id.coupons_choose: //优惠券
                if (mToPayBean.useCoupon) {
                    mToPayBean.useCoupon = false;
                    couponsChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                } else {
                    mToPayBean.useCoupon = true;
                    couponsChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
                }
                // Coupon and point toggles re-quote, and the reply replaces the bean, so the
                // server's values become the new toggle state.
                getToPay("");
                break;
            case R.id.available_integral_choose: // 可用积分

                if (mToPayBean.usePoint) {
                    mToPayBean.usePoint = false;
                    availableIntegralChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                } else {
                    mToPayBean.usePoint = true;
                    availableIntegralChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
                }
                getToPay("");
                break;

            case R.id.order_confirm_choose_refill_card: // 选择再充卡

                // Without offered cards the dialog is not opened.
                if (mToPayBean.cards == null || mToPayBean.cards.size() < 1) {
                    Toaster.show("暂无可用会员卡");
                    return;
                }

                // init and nowPayAmount are set on the bean before the dialog receives it;
                // nowPayAmount takes the current quote's payAmount.
                mToPayBean.init = false;

                mToPayBean.nowPayAmount = mToPayBean.payAmount;

                List<SearchBean> chooseReFillCards = mToPayBean.chooseReFillCards;

                ChooseReFillCardsDialog chooseCardsDialog = new ChooseReFillCardsDialog(this, mToPayBean, chooseReFillCards) {
                    @Override
                    public void onResult(List<SearchBean> cards) {
                        mToPayBean.chooseReFillCards.clear();

                        // A non-empty result replaces the selection; null or empty clears the card
                        // id, the cached card ids and the flag, and shows the prompt again.
                        if (cards != null && cards.size() > 0) {
                            mToPayBean.chooseReFillCards.addAll(cards);
                            isChooseRefillCard = true;
                            refillCardWeatherTv.setVisibility(View.GONE);
                        } else {
                            mToPayBean.cardId = "";
                            ConfirmOrderActivity.this.cardList.clear();
                            mToPayBean.chooseReFillCards.clear();
                            isChooseRefillCard = false;
                            refillCardWeatherTv.setVisibility(View.VISIBLE);
                        }
                        chooseCardsAdapter.notifyDataSetChanged();

                        // Re-quotes so the server prices the order with the new card selection.
                        getToPay("");

                    }
                };
                chooseCardsDialog.show();
                break;

        }
    }

    /**
     * 支付完成后根据支付来源跳转并关闭当前页面
     */
    private void getUserInfo(String orderId) {
        // Recomputes the balance row visibility just before the screen closes.
        if (Double.parseDouble(mToPayBean.usableBalance) > 0) {
            balanceLay.setVisibility(View.VISIBLE);
        } else {
            balanceLay.setVisibility(View.GONE);
        }

        mBundle = new Bundle();

        if (UserUtils.getInstance(getApplicationContext()).getValue("PAY_SOURCE").equals("groupBuy")) {//拼团支付
            mBundle.putString("web_url", "https://shop.example//appH5?groupId="
                    + mToPayBean.groupId
                    + "&token="
                    + UserUtils.getInstance(getBaseContext()).getValue("LOGIN_TOKEN")
                    + "&timestamp=" + System.currentTimeMillis()
                    + "&mxt_from=android&#/activity/groupBuyRecord");
            skipActivity(WebViewActivity.class);
        } else if (UserUtils.getInstance(getApplicationContext()).getValue("PAY_SOURCE").equals("refresh")) {
            Intent intent = new Intent("pay.refresh");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
        } else if (UserUtils.getInstance(getApplicationContext()).getValue("PAY_SOURCE").equals("appH5")) {
            new QrResolution(this, UserUtils.getInstance(getApplicationContext()).getValue("JUMP_PARAMS")).resolution();
        } else {
            mBundle.putString("orderId", orderId);
            skipActivity(OrderDetileActivity.class);
        }
        UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", "");
        UserUtils.getInstance(getApplicationContext()).saveValue("JUMP_PARAMS", "");
        finish();

    }


    /**
     * 正在选择地址的订单位置，-1 表示没有
     */
    private int ordersPosition = -1;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both address buttons use request code 1000; onActivityResult tells the outcomes apart by
        // result code only.
        ordersPosition = position;
        switch (view.getId()) {
            case R.id.confirm_choose_address: // 已添加地址，点击选择地址
                skipActivity(AddressListActivity.class, 1000);
                break;
            case R.id.confirm_choose_unadd_address: //未添加地址 ,去添加
                skipActivity(AddShopAddressActivity.class, 1000);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 66) {
            getToPay("first");
        } else if (resultCode == 88) {
            finish();
        } else {
            if (data == null) return;
            if (ordersPosition == -1) return;

            if (resultCode == 1003) {

                // Result 1003 copies the picked address fields into the group's existing address
                // object, one field at a time.
                BaseListEntity.DataBean ads = (BaseListEntity.DataBean) data.getSerializableExtra("ads");

                mToPayBean.orders.get(ordersPosition).address.addressId = ads.addressId;
                mToPayBean.orders.get(ordersPosition).address.isDefault = ads.isDefault;
                mToPayBean.orders.get(ordersPosition).address.location = ads.location;
                mToPayBean.orders.get(ordersPosition).address.fullAddress = ads.fullAddress;
                mToPayBean.orders.get(ordersPosition).address.area = ads.area;
                mToPayBean.orders.get(ordersPosition).address.receiveMobile = ads.receiveMobile;
                mToPayBean.orders.get(ordersPosition).address.receiveUserName = ads.receiveUserName;


            } else if (resultCode == 1002) {
                // Result 1002 carries the new address wrapped in a BaseEntity; an address object
                // is created first when the group has none.
                BaseEntity ads = (BaseEntity) data.getSerializableExtra("newAdd");

                if (mToPayBean.orders.get(ordersPosition).address == null) {
                    mToPayBean.orders.get(ordersPosition).address = new BaseEntity.AddressBean();
                }

                mToPayBean.orders.get(ordersPosition).address.addressId = ads.data.addressId;
                mToPayBean.orders.get(ordersPosition).address.isDefault = ads.data.isDefault;
                mToPayBean.orders.get(ordersPosition).address.location = ads.data.location;
                mToPayBean.orders.get(ordersPosition).address.fullAddress = ads.data.fullAddress;
                mToPayBean.orders.get(ordersPosition).address.area = ads.data.area;
                mToPayBean.orders.get(ordersPosition).address.receiveMobile = ads.data.receiveMobile;
                mToPayBean.orders.get(ordersPosition).address.receiveUserName = ads.data.receiveUserName;
            }
            // Resetting the position keeps a later unrelated result from editing this group again.
            ordersPosition = -1;

            // Re-quotes so the chosen address id, now on the shared OrdersBean, reaches the server
            // through requestStr.
            getToPay("");
        }

    }

    /**
     * Card ids last sent to the server; requestStr clears and refills it from chooseReFillCards on
     * every call.
     */
    private List<String> cardList = new ArrayList<>();

    /**
     * 本方法主要用来出初始化数据
     */
    private void getToPay(String mode) {
        RequestBody requestBody;

        Log.e("requestStr", getIntent().getStringExtra("map"));

        if (mode.equals("first")) {
            requestBody = RequestBody.create(MediaType.parse("application/json"), getIntent().getStringExtra("map"));
        } else {
            requestBody = RequestBody.create(MediaType.parse("application/json"), requestStr(""));
        }

        // Building this log text also runs requestStr, which rebuilds cardList as a side effect.
        Log.e("requestStr", requestStr("") + ";");


        RxNetWorkUtil.getTopay(this, requestBody, new MyObserver<BaseEntity>(this, false) {

            @Override
            public void onSuccess(BaseEntity entity) {
                // The list is refilled rather than replaced because the adapter holds this exact
                // list.
                mOrdersList.clear();
                mToPayBean = entity.data;
                mOrdersList.addAll(entity.data.orders);
                setData();

                // A coupon offer in the reply opens ToPayCouponDialog, and its result triggers
                // another quote.
                if (entity.data.couponVO != null) {
                    ToPayCouponDialog dialog = new ToPayCouponDialog(ConfirmOrderActivity.this, entity.data.couponVO) {
                        @Override
                        public void onResult() {
                            getToPay("");
                        }
                    };
                    dialog.show();
                }

                if (mode.equals("payment")) {

                    // The amount is compared as a number, so "0.00" parses to 0.0 and pays
                    // directly without the payment dialog; any other amount opens PayDialog.
                    if (Double.parseDouble(entity.data.payAmount) == 0 ) {
                        payMethod("");
                    } else {
                        usmultiplePay();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure the list is only redrawn; the previous quote stays in place.
                confirmOrderGroupsAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 支付方法
     *
     * @param password 支付密码
     */
    private void payMethod(String password) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestStr(password));
        RxNetWorkUtil.getPay(this, requestBody, new MyObserver<BaseEntity>(this, true) {

            @Override
            public void onSuccess(BaseEntity entity) {

                // These stored values decide getUserInfo's route and the handler's cleanup.
                UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", entity.data.paySource);
                UserUtils.getInstance(getApplicationContext()).saveValue("JUMP_PARAMS", entity.data.jumpParams);
                UserUtils.getInstance(getApplicationContext()).saveValue("PAY_BOX", entity.data.payBox);

                UserUtils.saveDrugsListBeanVaule(getApplicationContext(), "DRUGS_SHOP_CAR", null);

                // The procurement cart is cleared only when the order types include "wholeSale";
                // the drug cart is cleared for every successful payment.
                if (entity.data.orderTypes != null && entity.data.orderTypes.contains("wholeSale"))
                    UserUtils.saveProcurementListBeanVaule(getApplicationContext(), "PROCUREMENT_SHOP_CAR", null);

                mOrderId = entity.data.orderId;
                // groupId is kept on the bean because the group-buy URL in getUserInfo reads it
                // from there.
                mToPayBean.groupId = entity.data.groupId;
                getUserInfo(mOrderId);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 支付参数组装
     *
     * @param password 支付密码
     * @return 字符串
     */
    private String requestStr(String password) {
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> lisMap = new ArrayList<>();

        for (BaseEntity.OrdersBean bean : mOrdersList) {

            List<Map<String, Object>> detailsLis = new ArrayList<>();
            Map<String, Object> detailsMap = new HashMap<>();
            for (GoodsDetilesBean detilesBean : bean.details) {
                Map<String, Object> detailsDetilesBean = new HashMap<>();
                detailsDetilesBean.put("saleShopId", detilesBean.saleShopId);
                detailsDetilesBean.put("consultId", detilesBean.consultId);
                detailsDetilesBean.put("skuId", detilesBean.skuId);
                detailsDetilesBean.put("goodId", detilesBean.goodId);
                detailsDetilesBean.put("goodType", detilesBean.goodType);
                detailsDetilesBean.put("buyNum", detilesBean.buyNum);
                detailsDetilesBean.put("cartId", detilesBean.cartId);
                detailsDetilesBean.put("cardId", detilesBean.cardId);
                detailsDetilesBean.put("busData", detilesBean.busData);
                detailsDetilesBean.put("busType", detilesBean.busType);
                detailsDetilesBean.put("subType", detilesBean.subType);
                // present is sent as its String form, unlike the other item fields.
                detailsDetilesBean.put("present", String.valueOf(detilesBean.present));
                detailsLis.add(detailsDetilesBean);
            }

            detailsMap.put("details", detailsLis);
            detailsMap.put("sendMethod", bean.sendMethod);
            // Empty remark and promotion code are sent as null instead of empty text.
            detailsMap.put("remark", TextUtils.isEmpty(bean.remark) ? null : bean.remark);
            detailsMap.put("selfShopId", bean.selfShop == null ? null : bean.selfShop.shopId);
            detailsMap.put("serviceShopId", bean.serviceShop == null ? null : bean.serviceShop.shopId);
            detailsMap.put("promotionCode", TextUtils.isEmpty(bean.promotionCode) ? null : bean.promotionCode);
            // addressId is set only for groups that need an address and have one.
            detailsMap.put("addressId", bean.needAddress && bean.address != null ? bean.address.addressId : null);
            lisMap.add(detailsMap);

        }
        map.put("orders", lisMap);

        cardList.clear();
        // "cardIds" is added only when at least one card is chosen.
        if (mToPayBean.chooseReFillCards != null && mToPayBean.chooseReFillCards.size() > 0) {
            for (SearchBean choose : mToPayBean.chooseReFillCards) {
                cardList.add(choose.cardId);
            }
            map.put("cardIds", cardList);
        }

        // With a non-empty password, the public key from CommonUtils encrypts it and the result is
        // Base64-encoded; if loading the key throws, the stack trace is printed and encryption
        // proceeds with a null key.
        if (!TextUtils.isEmpty(password)) {
            RSAPublicKey rsaPublicKey = null;
            try {
                rsaPublicKey = CommonUtils.loadPublicKey();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String pwd = TextUtils.isEmpty(password) ? "" : password;
            String encrypted = Base64Utils.encode(CommonUtils.encryptData(pwd.getBytes(), rsaPublicKey));

            map.put("payPassword", TextUtils.isEmpty(password) ? null : encrypted);
        }


        map.put("payAmount", mToPayBean.payAmount);
        map.put("useBalance", mToPayBean.useBalance);
        // Null Boolean toggles are sent as false.
        map.put("usePoint", (mToPayBean.usePoint != null && mToPayBean.usePoint));
        map.put("useCoupon", (mToPayBean.useCoupon != null && mToPayBean.useCoupon));
        map.put("receiveCoupon", mToPayBean.receiveCoupon);
        if (!TextUtils.isEmpty(mToPayBean.waitPayCode)) {
            map.put("waitPayCode", mToPayBean.waitPayCode);
        }
        return new Gson().toJson(map);
    }

    /**
     * 点击去支付后，根据余额选择支付方式
     */
    private void getUserGet() {
        String balance = TextUtils.isEmpty(mToPayBean.usableBalance) ? "0" : mToPayBean.usableBalance;
        String price = TextUtils.isEmpty(mToPayBean.payAmount) ? "0" : mToPayBean.payAmount;

        if (Double.parseDouble(balance) < Double.parseDouble(price)) {
            //余额不够支付
            getToPay("payment");//参数表明最后调用支付接口
        } else {

            // With enough balance and balance use on, an amount of 0 pays at once with no
            // password, while a positive amount, e.g. balance 100 against 80, asks for the
            // password; with balance use off, other payment methods are used.
            if (mToPayBean.useBalance) { //是否使用余额支付
                //余额够支付
                if (Double.parseDouble(mToPayBean.payAmount) == 0) {
                    payMethod("");
                } else {
                    useBalancePay();
                }

            } else {
                //不使用余额，走其他支付方式
                getToPay("payment");//参数表明最后调用支付接口
            }
        }


    }

    @Override
    public void update(String message) {
        Log.e("aa", getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.equals("loginSuccess")) {
            //登录成功
            getToPay("first");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so this screen stops receiving login messages after it
        // is destroyed.
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    @Override
    public void toPayListener() {
        getToPay("");
    }
}
