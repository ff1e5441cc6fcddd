/*
 * Bottom-anchored dialog that lets the user pick a payment channel and then pays for the order
 * data passed to its constructor. On create it fetches the usable pay types from the server,
 * copies the order's payAmount onto each one and fills a list that ends in a pay button. Tapping
 * that button routes by the checked channel and by the payLast/payAgain flags to one of three
 * server calls. Each response is handled by running the Alipay SDK on a worker thread, sending a
 * WeChat pay request or mini-program launch, or reporting a balance payment through the abstract
 * payResult. Trade number, order id and item type are kept in fields and in UserUtils stored
 * values, so the Alipay result message and later screens can read them after the dialog closes.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.PayAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.basebean.ResultException;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.ui.user.password.SetPayPasswordActivity;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Subclasses supply payResult, which is called with the server's order id when a payment completes
 * by balance. The context must be both an Activity and an RxAppCompatActivity, because it is cast
 * to each of them.
 */
public abstract class PayDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    @BindView(R.id.dialog_pay_list)
    RecyclerView dialogPayList;
    @BindView(R.id.pay_dialog_dismiss)
    FrameLayout payDialogDismiss;
    @BindView(R.id.pay_payAmount)
    TextView payPayAmount;

    /**
     * Replaced as a whole by the server list in getOtherInfos. Until that request succeeds it
     * stays empty, so the pay button finds nothing checked.
     */
    private List<SortBean> mDatas = new LinkedList<>();
    private PayAdapter adapter;

    private final Context mContext;

    private final WindowManager windowManager;
    /**
     * Receives the Alipay result message. It may be null, and then the result is only logged.
     */
    private final Handler mHandler;

    private final BaseEntity.DataBean mData;

    /**
     * In onClick payLast is tested first, so when both flags are true the tail-payment path wins.
     */
    private boolean mPayLast, mPayAgain;  //默认  非尾款续借 支付 续借

    /**
     * Reused by every payMethod call and cleared at the start of each one, so cards from an
     * earlier attempt are not sent twice.
     */
    private List<String> cardList = new ArrayList<>();

    public static final String RSA_PRIVATE = "";
    public static final String RSA2_PRIVATE = "";

    /**
     * Filled from server responses before a payment is launched. The Alipay worker thread reads
     * them when it builds its result bundle.
     */
    private String mTradeNo, mOrderId, mItemType;
    private InputPasswordDialog passwordDialog;
    /**
     * Set only by the balance password dialog. While it is null or empty, payMethod sends a null
     * payPassword.
     */
    private String payPassword;

    /**
     * The context is cast to Activity right away, so a non-Activity context fails here with
     * ClassCastException.
     */
    public PayDialog(Context context, Handler handler, BaseEntity.DataBean data, boolean payLast, boolean payAgain) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        windowManager = ((Activity) mContext).getWindowManager();
        mHandler = handler;
        mData = data;
        mPayLast = payLast;
        mPayAgain = payAgain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close the dialog. The list stays empty until the pay-type
        // request returns.
        touchHide(false);
        positionType(Gravity.BOTTOM);
        getOtherInfos();
    }

    private void getOtherInfos() {
        // The request body is an empty map.
        HashMap<String, String> bodys = new HashMap<>();
        // The list and footer button are built only after this call succeeds. On failure the
        // error is shown and the dialog closes.
        RxNetWorkUtil.getUsablePayTypes((RxAppCompatActivity) mContext, bodys, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object result) {
                BaseListEntity dataBean = (BaseListEntity) result;
                mDatas = SortBean.getPayDatas(dataBean.data);
                initViews();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // The observer assumes every failure is a ResultException and casts it without a
                // check.
                ResultException ex = (ResultException) e;
                Toaster.show(ex.errmessgage);
                dismiss();
            }
        });
    }


    private void initViews() {
        for (int i = 0; i < mDatas.size(); i++) {
            // Every pay type gets the same amount as the order, so each row can show the total.
            mDatas.get(i).payAmount = mData.payAmount;
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        dialogPayList.setLayoutManager(manager);

        adapter = new PayAdapter(mDatas);
        dialogPayList.setAdapter(adapter);
        View view0 = LayoutInflater.from(mContext).inflate(R.layout.item_pay_button_layout, null);
        adapter.addFooterView(view0);
        view0.findViewById(R.id.pay_gopay).setOnClickListener(this);

        // tradeAmount wins when it is present. For example, with tradeAmount null and
        // externalAmount 12.5, the header shows "¥" followed by the formatted 12.5.
        if (mData.tradeAmount != null) {
            payPayAmount.setText("¥" + CommonUtils.formatPrice(mData.tradeAmount));
        } else {
            payPayAmount.setText("¥" + CommonUtils.formatPrice(mData.externalAmount));
        }

        adapter.notifyDataSetChanged();
        // The child-click listener is attached only after the list exists, so row taps before the
        // server answers have no effect.
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * Keeps a single selection. Every flag is cleared and then only the tapped row is set, so
     * tapping row 2 after row 0 leaves just row 2 checked.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SortBean bean = mDatas.get(position);
        switch (view.getId()) {
            // The selector icon and the row label both select the pay type.
            case R.id.pay_chose_paytype:
            case R.id.pay_item_paytype:
                for (SortBean sortBean : mDatas) {
                    sortBean.isCheck = false;
                }
                bean.isCheck = true;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * ButterKnife binds this to the close area. The pay button uses onClick instead.
     */
    @OnClick({R.id.pay_dialog_dismiss})
    public void onClick1(View view) {
        switch (view.getId()) {
            case R.id.pay_dialog_dismiss:
                dismiss();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, which stops the same order from being submitted twice.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        // Every checked entry is acted on. With the single selection kept by onItemChildClick,
        // that means at most one.
        for (SortBean bean : mDatas) {
            if (bean.isCheck) {
                if ("alipay".equals(bean.code)) {
                    boolean b = CommonUtils.isAliPayInstalled(mContext);
                    if (b) {
                        // Tail payment goes first, then renewal, then a normal order payment.
                        if (mPayLast) { //尾款续借支付
                            paySubAmount("alipay");
                        } else if (mPayAgain) { // 续借
                            payAgainMethod("alipay");
                        } else {
                            payMethod("alipay");
                        }
                        // The stored cart list is cleared as soon as the request is started,
                        // before the payment outcome is known.
                        UserUtils.saveDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR", null);
                    } else {
                        Toaster.show("你尚未安装支付宝");
                    }
                } else if ("weixin".equals(bean.code)) {
                    boolean b = CommonUtils.isWeixinInstalled(mContext);
                    if (b) {
                        if (mPayLast) { //尾款续借支付
                            paySubAmount("weixin");
                        } else if (mPayAgain) {  // 续借
                            payAgainMethod("weixin");
                        } else {
                            payMethod("weixin");
                        }
                        UserUtils.saveDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR", null);
                    } else {
                        Toaster.show("你尚未安装微信");
                    }
                } else if (bean.detile.contains("余额支付")) {
                    balancePay();
                }
            }
        }
    }

    /**
     * 尾款续借提交
     */
    private void paySubAmount(String payType) {
        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String password = TextUtils.isEmpty(payPassword) ? "" : payPassword;
        String encrypt = Base64Utils.encode(CommonUtils.encryptData(password.getBytes(), publicKey));

        // Only the order id and the chosen type are sent to the tail-payment endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", mData.orderId);
        params.put("payType", payType);

        // The success branch follows the payType the server returns, not the one that was
        // requested.
        RxNetWorkUtil.paySubAmount((RxAppCompatActivity) mContext, params, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object result) {
                BaseEntity dataBean = (BaseEntity) result;
                mTradeNo = dataBean.data.tradeNo;
                mItemType = dataBean.data.itemType;
                // PAY_BOX is reset to empty on this path, while handlePay stores the server value.
                UserUtils.getInstance(mContext).saveValue("PAY_BOX", "");
                if ("alipay".equals(dataBean.data.payType)) {  //支付宝
                    mOrderId = dataBean.data.orderId;
                    aliPay(dataBean.data.sign);
                } else if ("weixin".equals(dataBean.data.payType)) { // 微信
                    mOrderId = dataBean.data.orderId;
                    // These values are written before the WeChat request because weChatPay
                    // dismisses the dialog. PAY_AGAIN is true here and false in handlePay.
                    UserUtils.getInstance(mContext).saveValue("PAY_ORDERID", dataBean.data.orderId);
                    UserUtils.getInstance(mContext).saveValue("PAY_TRADENO", mTradeNo);
                    UserUtils.getInstance(mContext).saveValue("PAY_GROUPID", "");
                    UserUtils.getInstance(mContext).saveValue("PAY_ORDER_TYPE", mData.itemType);
                    UserUtils.getInstance(mContext).saveBooleanValue("PAY_PURCHASE", false);
                    UserUtils.getInstance(mContext).saveBooleanValue("PAY_AGAIN", true);
                    weChatPay(dataBean.data);
                } else if ("balance".equals(dataBean.data.payType)) {
                    mOrderId = dataBean.data.orderId;
                    payResult(mOrderId);
                    dismiss();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ResultException ex = (ResultException) e;
                Toaster.show(ex.errmessgage);
            }
        });
    }


    /**
     * 续借-生成的订单，支付重新掉我们的支付接口
     */
    private void payAgainMethod(String payType) {

        Map<String, String> params = new HashMap<String, String>();
        // The renewal order is identified by mData.tradeNo rather than an order id. The response
        // then goes through handlePay, just like a normal payment.
        params.put("tradeNo", mData.tradeNo);
        params.put("payType", payType);

        RxNetWorkUtil.payByTradeNo((RxAppCompatActivity) mContext, params, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object result) {
                BaseEntity data = (BaseEntity) result;
                handlePay(data);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ResultException ex = (ResultException) e;
                Toaster.show(ex.errmessgage);
            }
        });
    }

    /**
     * 选择余额支付
     */
    private void balancePay() {
        // A stored SET_PAYPASSWORD flag decides whether to ask for the password or to send the
        // user to set one.
        boolean setPassword = UserUtils.getInstance(mContext).getBooleanValue("SET_PAYPASSWORD");
        if (setPassword) {
            passwordDialog = new InputPasswordDialog(mContext) {
                @Override
                public void onGiveUp(String content) {
                    CommonDailog dailog = new CommonDailog(mContext, "", "放弃", "继续支付", "是否放弃本次付款", false) {
                        @Override
                        public void onResult(String result) {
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
                public void onGopay(String result) {
                    payPassword = result;
                    if (mPayAgain) {
                        payAgainMethod("balance");
                    } else {
                        payMethod("balance");
                    }
                }
            };
            passwordDialog.show();

        } else {
            // With no password set, the positive choice opens SetPayPasswordActivity with a title
            // extra.
            CommonDailog dailog = new CommonDailog(mContext, "", "取消", "去设置", "未设置支付密码，请先设置密码", false) {
                @Override
                public void onResult(String result) {
                    Intent intent = new Intent(mContext, SetPayPasswordActivity.class);
                    intent.putExtra("title", "设置支付密码");
                    mContext.startActivity(intent);
                    dismiss();
                }

                @Override
                public void onCancel() {

                }
            };
            dailog.show();
        }
    }

    //支付
    private void weChatPay(BaseEntity.DataBean baseReponse) {
        //String的APP_ID,填写APPId
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID_PLACEHOLDER");
        // The app is registered with the WeChat API before any request is sent.
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        // Every PayReq field is copied from the server response, including the signature. The
        // server payload field maps to packageValue.
        PayReq request = new PayReq();
        request.appId = baseReponse.appid;
        request.partnerId = baseReponse.partnerid;
        request.prepayId = baseReponse.prepayid;
        request.nonceStr = baseReponse.noncestr;
        request.timeStamp = baseReponse.timestamp;
        request.packageValue = baseReponse.payload;
        request.sign = baseReponse.sign;
        wxApi.sendReq(request);
        // The dialog closes right after sending. The payment result does not come back to this
        // dialog.
        dismiss();
    }


    /**
     * 提交订单支付
     */
    private void payMethod(final String payType) {
        // A raw Map is used so Gson can serialize the nested lists of maps into the JSON body.
        Map params = new HashMap<>();

        List<Map> ordersBeans = new ArrayList<>();
        // One map is built per order, holding its list of line-item detail maps plus the delivery
        // and shop fields.
        for (BaseEntity.OrdersBean bean : mData.orders) {
            List<Map> details = new ArrayList<>();
            Map orderDetails = new HashMap<>();
            for (GoodsDetilesBean detailsBean : bean.details) {
                Map detailsMap = new HashMap<>();
                detailsMap.put("saleShopId", detailsBean.saleShopId);
                detailsMap.put("consultId", detailsBean.consultId);
                detailsMap.put("skuId", detailsBean.skuId);
                detailsMap.put("goodId", detailsBean.goodId);
                detailsMap.put("goodType", detailsBean.goodType);
                detailsMap.put("buyNum", detailsBean.buyNum);
                detailsMap.put("cartId", detailsBean.cartId);
                detailsMap.put("cardId", detailsBean.cardId);
                detailsMap.put("busData", detailsBean.busData);
                detailsMap.put("busType", detailsBean.busType);
                detailsMap.put("subType", detailsBean.subType);
                // present is turned into a string before it is sent.
                detailsMap.put("present", detailsBean.present + "");
                if (detailsBean.busType != null) {
                    detailsMap.put("busType", detailsBean.busType);
                }
                if (detailsBean.busData != null) {
                    detailsMap.put("busData", detailsBean.busData);
                }
                details.add(detailsMap);
            }
            orderDetails.put("details", details);
            orderDetails.put("sendMethod", bean.sendMethod);

            // An empty remark or promotion code is sent as null rather than as an empty string.
            String remarks = TextUtils.isEmpty(bean.remark) ? null : bean.remark;
            orderDetails.put("remark", remarks);
            // A missing self or service shop gives a null id instead of an exception.
            String shopId = bean.selfShop == null ? null : bean.selfShop.shopId;
            orderDetails.put("selfShopId", shopId);
            String serviceShopId = bean.serviceShop == null ? null : bean.serviceShop.shopId;
            orderDetails.put("serviceShopId", serviceShopId);
            String promotionCode = TextUtils.isEmpty(bean.promotionCode) ? null : bean.promotionCode;
            orderDetails.put("promotionCode", promotionCode);
            // The address is read only when the order needs one, and then bean.address must not be
            // null.
            String addressId = bean.needAddress ? bean.address.addressId : null;
            orderDetails.put("addressId", addressId);

            ordersBeans.add(orderDetails);
        }

        params.put("orders", ordersBeans);

        cardList.clear();
        // cardIds is added only when at least one refill card was chosen.
        if (mData.chooseReFillCards != null && mData.chooseReFillCards.size() > 0) {
            for (SearchBean bean : mData.chooseReFillCards) {
                cardList.add(bean.cardId);
            }
            params.put("cardIds", cardList);
        }

        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The password is encrypted with the loaded public key and Base64-encoded, but it is sent
        // only when payPassword is non-empty.
        String password = TextUtils.isEmpty(payPassword) ? "" : payPassword;
        String encrypt = Base64Utils.encode(CommonUtils.encryptData(password.getBytes(), publicKey));

        params.put("payPassword", TextUtils.isEmpty(payPassword) ? null : encrypt);
        params.put("payAmount", mData.payAmount);
        params.put("useBalance", mData.useBalance);
        // Null Boolean flags become false, so the body always carries usePoint and useCoupon.
        boolean usePoint = mData.usePoint == null ? false : mData.usePoint;
        params.put("usePoint", usePoint);
        boolean useCoupon = mData.useCoupon == null ? false : mData.useCoupon;
        params.put("useCoupon", useCoupon);
        String sendMethod = !TextUtils.isEmpty(mData.sendMethod) ? mData.sendMethod : null;
        params.put("sendMethod", sendMethod);
        params.put("payType", payType);
        // waitPayCode is included only when it is non-empty.
        if (!TextUtils.isEmpty(mData.waitPayCode)) {
            params.put("waitPayCode", mData.waitPayCode);
        }

        Gson gson = new Gson();
        String toJson = gson.toJson(params);
        Log.e("aa", "------pay---->>>" + toJson);

        // The map is posted as an application/json body instead of form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), toJson);

        RxNetWorkUtil.getPay((RxAppCompatActivity) mContext, body, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object result) {
                BaseEntity data = (BaseEntity) result;
                handlePay(data);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ResultException ex = (ResultException) e;
                Toaster.show(ex.errmessgage);
                dismiss();
            }
        });
    }

    /**
     * Shared by normal and renewal payments. The server's trade details are stored so that later
     * screens can read them after this dialog closes.
     */
    private void handlePay(BaseEntity data) {
        mTradeNo = data.data.tradeNo;
        mItemType = data.data.itemType;
        UserUtils.getInstance(mContext).saveValue("PAY_SOURCE", data.data.paySource);
        UserUtils.getInstance(mContext).saveValue("JUMP_PARAMS", data.data.jumpParams);
        UserUtils.getInstance(mContext).saveValue("PAY_BOX", data.data.payBox);
        UserUtils.getInstance(mContext).saveValue("PAY_TRADENO", data.data.tradeNo);
        UserUtils.getInstance(mContext).saveValue("PAY_ORDERID", data.data.orderId);
        UserUtils.getInstance(mContext).saveValue("PAY_TYPE", data.data.payType);
        // Orders of the wholeSale type also clear the stored procurement cart.
        if (data.data.orderTypes != null && data.data.orderTypes.contains("wholeSale")) {
            UserUtils.saveProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR", null);
        }
        // A yibao merchant response skips the payment SDKs. Alipay opens a link through
        // ACTION_VIEW with precreateQrCodeUrl appended, WeChat opens a release mini program at a
        // path that carries tradeNo, and balance reports through payResult.
        if (data.data.payChannelMerchant != null && data.data.payChannelMerchant.equals("yibao")) {
            if ("alipay".equals(data.data.payType)) {
                boolean installed = CommonUtils.isAliPayInstalled(mContext);
                if (installed) {
                    String link = "alipays://platformapi/startapp?saId=10000007&qrcode=" + data.data.precreateQrCodeUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    mContext.startActivity(intent);
                } else {
                    Toaster.show("你尚未安装支付宝");
                }
            } else if ("weixin".equals(data.data.payType)) {
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID_PLACEHOLDER"); // APP_ID 是微信开放平台申请到的app唯一标识
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "MINI_PROGRAM_ORIGIN_ID_PLACEHOLDER";
                String param = "/mainPackage/yeepay/yeepay?tradeNo=" + data.data.tradeNo;
                req.path = param;//拉起小程序页面的可带参路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 0为正式版 1为测试版 2为体验版
                api.sendReq(req);
            } else if ("balance".equals(data.data.payType)) {
                mOrderId = data.data.orderId;
                payResult(mOrderId);
            }
            // The dialog closes on every yibao branch, even when Alipay is missing and only a
            // toast is shown.
            dismiss();
        } else {
            // Otherwise the signed order goes to the payment SDKs directly.
            if ("alipay".equals(data.data.payType)) {
                mOrderId = data.data.orderId;
                aliPay(data.data.sign);
            } else if ("weixin".equals(data.data.payType)) {
                mOrderId = data.data.orderId;
                // These values are stored before weChatPay, with PAY_AGAIN false, which marks this
                // as not the tail-payment path.
                UserUtils.getInstance(mContext).saveValue("PAY_GROUPID", "");
                UserUtils.getInstance(mContext).saveValue("PAY_ORDER_TYPE", mData.itemType);
                UserUtils.getInstance(mContext).saveBooleanValue("PAY_PURCHASE", false);
                UserUtils.getInstance(mContext).saveBooleanValue("PAY_AGAIN", false);
                weChatPay(data.data);
            } else if ("balance".equals(data.data.payType)) {
                mOrderId = data.data.orderId;
                payResult(mOrderId);
            }
            // This runs as soon as aliPay has started its thread, before the Alipay result
            // arrives.
            dismiss();
        }
    }

    //支付宝封装
    private void aliPay(final String orderInfo) {

        // payV2 blocks until the user finishes in Alipay, so it runs on a new thread and not the
        // UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                // The message has what = 1 and holds the raw result map. The bundle carries
                // proOderId, tradeNo and itemType as they are in the fields when the payment
                // returns.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                Bundle bundle = new Bundle();
                bundle.putString("proOderId", mOrderId);
                bundle.putString("tradeNo", mTradeNo);
                bundle.putString("itemType", mItemType);
                msg.setData(bundle);
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
                dismiss();
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Called on the balance paths with the order id the server returned.
     */
    public abstract void payResult(String orderId);


    @Override
    protected int onCreateLayout() {
        // The dialog's layout, from which ButterKnife binds the list, close area and amount views.
        return R.layout.item_paydialog_layout;
    }
}
