/*
 * Shows a bottom dialog where the user picks Alipay or WeChat Pay for an existing order, then
 * starts that payment. initViews copies the order's payAmount onto each payment option row and
 * lists the rows above a footer pay button. Tapping a row makes it the only checked option. The
 * pay button checks that the matching app is installed, then posts orderId, purchaseId and payType
 * to the server. The response's payType then picks the path: Alipay runs PayTask on a worker
 * thread and posts the result to the caller's Handler, and WeChat builds a PayReq and hands it to
 * the WeChat app.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.PayAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles two kinds of click: child clicks on option rows go to onItemChildClick, and plain clicks
 * go to onClick(View). In this class only the footer's pay_gopay view is wired to onClick(View).
 */
public abstract class PayPurchaseDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    private final Context mContext;
    private final WindowManager windowManager;
    private final Handler mHandler;
    @BindView(R.id.dialog_pay_list)
    RecyclerView dialogPayList;
    @BindView(R.id.pay_dialog_dismiss)
    FrameLayout payDialogDismiss;
    @BindView(R.id.pay_payAmount)
    TextView payPayAmount;
    private PayAdapter adapter;
    /**
     * Payment option rows. isCheck marks the chosen row, and detile holds the label that onClick
     * matches against the Alipay and WeChat labels.
     */
    private List<SortBean> mDatas = SortBean.getPayDatas();
    private final BaseEntity.DataBean mData;
    /**
     * The next three fields are filled from the server response in onSuccess. aliPay copies
     * mOrderIds and mItemType into the Handler message bundle.
     */
    private List<String> mOrderIds;
    private String mTradeNo;
    private String mItemType;


    /**
     * context must be an Activity for the getWindowManager cast, and an RxAppCompatActivity for
     * the cast in payMethod. mHandler receives the Alipay result message.
     */
    public PayPurchaseDialog(Context context, Handler mHandler, BaseEntity.DataBean mData) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        windowManager = ((Activity) context).getWindowManager();
        this.mHandler=mHandler;
        this.mData=mData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(false);
        positionType(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        // Every row gets the same order amount, so each option can display it.
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).payAmount = mData.payAmount;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dialogPayList.setLayoutManager(linearLayoutManager);
        adapter = new PayAdapter(mDatas);
        dialogPayList.setAdapter(adapter);
        // The pay button layout is appended below the option rows as a footer, so it scrolls with
        // the list.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_button_layout, null);
        adapter.addFooterView(headerView);

        headerView.findViewById(R.id.pay_gopay).setOnClickListener(this);

        payPayAmount.setText("¥" + CommonUtils.formatPrice(mData.payAmount));

        adapter.notifyDataSetChanged();

        adapter.setOnItemChildClickListener(this);

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_paydialog_layout;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SortBean datasBean = mDatas.get(position);
        switch (view.getId()) {
            case R.id.pay_chose_paytype:
            case R.id.pay_item_paytype:
                for (SortBean s : mDatas) {
                    s.isCheck = false;
                }
                datasBean.isCheck = true;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public abstract void payResult(List<String> proOderId);

    /**
     * Bound through ButterKnife to the close area and dismisses without paying.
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
        for (SortBean s : mDatas) {
            if (s.isCheck) {
                if ("支付宝支付".equals(s.detile)) {
                    if (CommonUtils.isAliPayInstalled(mContext)) {
                        payMethod("alipay");
                    } else {
                        Toaster.show("你尚未安装支付宝");
                    }
                } else if ("微信支付".equals(s.detile)) {
                    if (CommonUtils.isWeixinInstalled(mContext)) {
                        payMethod("weixin");
                    } else {
                        Toaster.show("你尚未安装微信");
                    }
                }
            }
        }
    }

    private void weChatPay(BaseEntity.DataBean baseReponse) {
        // The API is registered with the app id before sendReq. The signed fields come from the
        // server response, and payload is sent as packageValue. The dialog closes once the request
        // is handed to WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID_PLACEHOLDER");

        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        PayReq request = new PayReq();
        request.appId = baseReponse.appid;
        request.partnerId = baseReponse.partnerid;
        request.prepayId = baseReponse.prepayid;
        request.nonceStr = baseReponse.noncestr;
        request.timeStamp = baseReponse.timestamp;
        request.packageValue = baseReponse.payload;
        request.sign = baseReponse.sign;
        api.sendReq(request);
        dismiss();
    }

    private void payMethod(String payType) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", mData.orderId);
        map.put("purchaseId", mData.purchaseId);
        map.put("payType", payType);
        // The cast requires mContext to be an RxAppCompatActivity. The server response decides
        // which payment path runs.
        RxNetWorkUtil.getPayPurchase((RxAppCompatActivity) mContext, map, new MyObserver<BaseEntity>(mContext,true) {

            @Override
            public void onSuccess(BaseEntity entity) {

                mOrderIds = entity.data.orderIds;

                mItemType=entity.data.itemType;

                mTradeNo = entity.data.tradeNo;
                // Branches on the payType returned by the server, not on the value that was sent.
                if ("alipay".equals(entity.data.payType)) {
                    aliPay(entity.data.sign);
                } else if ("weixin".equals(entity.data.payType)) {
                    // Two boolean flags are stored through UserUtils before WeChat is launched.
                    // Nothing in this class reads them.
                    UserUtils.getInstance(mContext).saveBooleanValue("PAY_PURCHASE", true);
                    UserUtils.getInstance(mContext).saveBooleanValue("PAY_AGAIN", false);
                    weChatPay(entity.data);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map goes in
     * msg.obj with what set to 1, and the order ids and item type go in the bundle under
     * "proOderId" and "itemType".
     */
    private void aliPay(String sign) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(sign, true);

                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                Bundle bundle = new Bundle();
                // This cast requires the parsed orderIds list to be an ArrayList at runtime.
                bundle.putStringArrayList("proOderId", (ArrayList<String>) mOrderIds);
                bundle.putString("itemType", mItemType);
                msg.setData(bundle);
                mHandler.sendMessage(msg);

                dismiss();

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
