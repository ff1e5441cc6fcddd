/*
 * Shows a bottom sheet of payment methods for a consultation order, lets the user pick one and
 * then pays with it. The pay button looks for the checked row and routes to Alipay or WeChat, each
 * only if that app is installed, or to balance payment, which first asks for the pay password
 * through InputPasswordDialog. New orders go through payMethod as a multipart request carrying a
 * JSON part and image files. Repeat payments go through payAgainMethod with just the order id.
 * After the server replies, the order ids, trade number and item type are kept in fields. Alipay's
 * result is then posted to the caller's Handler, WeChat gets a PayReq after order details are
 * saved to user preferences, and balance payments are reported through payResult.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.ui.user.password.SetPayPasswordActivity;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;

import java.io.File;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/*
 * <p>功能描述：医院支付弹窗</p>
 *
 */
public abstract class HospitalPayDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {
     @BindView(R.id.dialog_pay_list)
    RecyclerView dialogPayList;
    @BindView(R.id.pay_payAmount)
    TextView payPayAmount;
    @BindView(R.id.pay_dialog_dismiss)
    FrameLayout payDialogDismiss;
    @BindView(R.id.pay_gopay)
    FrameLayout goPay;
    /**
     * Payment rows come from SortBean.getPayDatas(), and each row's isCheck flag marks the chosen
     * method; onItemChildClick clears all rows before checking the tapped one.
     */
    private List<SortBean> mDatas = SortBean.getPayDatas();//支付列表数据
    private PayAdapter adapter;
    private InputPasswordDialog passwordDialog;//密码框
    /**
     * Set by the password dialog's onGopay and kept for the dialog's lifetime; while it is null or
     * empty, payMethod sends payPassword as null.
     */
    private String mPayPassword;//支付密码
    private List<ImageChooseBean> mImages = new ArrayList<>();
    private final WindowManager windowManager;
    private final Context mContext;
    /**
     * Receives the Alipay result message (what = 1) built in aliPay.
     */
    private final Handler mHandler;
    private final BaseEntity.DataBean mData;
    /**
     * True sends payAgainMethod, which pays an existing order by mData.orderId; false sends
     * payMethod, which submits the full consultation data and images.
     */
    private boolean mPayAgain;
    /**
     * These three are filled from the server reply in payMethod or payAgainMethod before aliPay
     * starts, because aliPay's worker thread reads them into the result Bundle.
     */
    private String mTradeNo;
    private String mItemType;
    private List<String> mOrderIds;

    /**
     * The context must be an Activity: it is cast here, for PayTask, and to RxAppCompatActivity
     * for the network calls. images is iterated in payMethod, so it must not be null.
     */
    public HospitalPayDialog(Context context, Handler handler, BaseEntity.DataBean consultBean,List<ImageChooseBean> images,boolean payAgain) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity)mContext).getWindowManager();
        this.mHandler = handler;
        this.mData = consultBean;
        this.mImages = images;
        mPayAgain = payAgain;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_pay_way_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置点击窗口外消失
        touchHide(true);
        //设置位置（底部）
        positionType(Gravity.BOTTOM);
        //初始化视图
        initViews();
    }

    private void initViews() {
         LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        dialogPayList.setLayoutManager(manager);
        //支付列表数据
        for (int i = 0; i < mDatas.size(); i++) {
            SortBean sortBean = mDatas.get(i);
            // Every row gets the same order payAmount before the adapter is created, so whichever
            // row is chosen carries the order's amount.
            sortBean.payAmount = mData.payAmount;

        }

        dialogPayList.setAdapter(adapter = new PayAdapter(mDatas));
         payPayAmount.setText(mData.externalAmount);
        adapter.notifyDataSetChanged( );
        //点击事件
        adapter.setOnItemChildClickListener(this);
    }

    @OnClick(R.id.pay_gopay)
    public void onClick(View view) {
        if (view.getId() == R.id.pay_gopay) {
            // The loop does not stop at a match, so every checked row starts its own payment; if
            // no row is checked, nothing happens.
            for (SortBean type : mDatas) {
                if (type.isCheck && "支付宝支付".equals(type.detile)) {

                    // Without the Alipay or WeChat app installed, only a toast is shown and no
                    // request is made.
                    if (CommonUtils.isAliPayInstalled(mContext)) {
                        if (mPayAgain) {
                            payAgainMethod("alipay");
                        } else {
                            payMethod("alipay");
                        }

                    } else {
                        Toaster.show( "你尚未安装支付宝");
                    }
                } else if (type.isCheck && "微信支付".equals(type.detile)) {
                    if (CommonUtils.isWeixinInstalled(mContext)) {
                        if (mPayAgain) {
                            payAgainMethod("weixin");
                        } else {
                            payMethod("weixin");
                        }

                    } else {
                        Toaster.show( "你尚未安装微信");

                    }

                } else if (type.isCheck && "余额支付".equals(type.detile)) {
                    // Balance payment sends no request yet; the request is sent from the password
                    // dialog's onGopay.
                    balancePay();
                }
            }
        }

    }

    /***余额支付***/
    private void balancePay() {
        // The SET_PAYPASSWORD preference decides between asking for the password and sending the
        // user off to set one.
        boolean isSetPayPassword = UserUtils.getInstance(mContext).getBooleanValue("SET_PAYPASSWORD");
        if (isSetPayPassword) {
            //用户已设置密码，直接弹出密码框
            passwordDialog = new InputPasswordDialog(mContext) {
                @Override
                public void onGiveUp(String money) {
                    // Shown when the password box is closed: onResult shows the password dialog
                    // again and closes this confirm dialog (dismiss here is CommonDailog's), while
                    // onCancel does nothing and leaves the pay sheet open.
                    new CommonDailog(HospitalPayDialog.this.mContext, "", "放弃", "继续支付", "是否放弃本次付款", false) {
                        @Override
                        public void onResult(String type) {
                             passwordDialog.show();
                            dismiss();
                        }
                        @Override
                        public void onCancel() {

                        }
                    }.show();
                }
                @Override
                public void onGopay(String password) {
                    // Stored before the request so payMethod or payAgainMethod can encrypt it; the
                    // password dialog dismisses itself after this call returns.
                    mPayPassword = password;
                    if (mPayAgain) {
                        payAgainMethod("balance");
                    } else {
                        payMethod("balance");
                    }

                }
            };
            passwordDialog.show();

        } else {
            //用户未设置密码，弹出提示框
            CommonDailog dailog = new CommonDailog(mContext, "", "取消", "去设置", "未设置支付密码，请先设置密码", false) {
                @Override
                public void onResult(String type) {
                    Intent intent = new Intent(HospitalPayDialog.this.mContext, SetPayPasswordActivity.class);
                    intent.putExtra("title","设置支付密码");
                    HospitalPayDialog.this.mContext.startActivity(intent);
                    dismiss();
                }

                @Override
                public void onCancel() {

                }
            };
            dailog.show();

        }

    }

    /***新订单付款***/
    private void payMethod(String paythod) {
        //处理支付密码
        String encryptedPwd = null;
        // If loading throws, the stack trace is printed and publicKey stays null for the
        // encryption below.
        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is encrypted when no password was entered; the result is only sent when
        // a password exists.
        encryptedPwd = Base64Utils.encode(CommonUtils.encryptData((TextUtils.isEmpty(mPayPassword) ? "" : mPayPassword).getBytes(), publicKey));
        // Holds the multipart parts by part name: the JSON body goes under "json" and one part per
        // image is added below.
        Map<String, RequestBody> parameters = new IdentityHashMap<>();
        // Gson turns this map into the JSON part and by default omits null values, so
        // balanceAmount and payPassword are missing from the JSON when null.
        Map<String, Object> params = new HashMap<>();
        //支付方式
        params.put("payType", paythod);
        //医生id
        params.put("doctorId", mData.doctorId);
        //患者id
        params.put("patientId", mData.patientId);
        //价格id
        params.put("priceId", mData.priceId);
        //病史信息
        params.put("medicalHistory", mData.medicalHistory);
        //咨询方式
        params.put("consultType", mData.consultType);
        //使用余额时传可用余额
        params.put("balanceAmount", mData.isUseBalance? mData.usableBalance :null);
        //支付金额
        params.put("payAmount", mData.payAmount);
        //收件人手机
        params.put("receiveMobile", mData.receiveMobile);
        //支付密码
        params.put("payPassword", !TextUtils.isEmpty(mPayPassword) ? encryptedPwd : null);
        //处理json
        String s = new Gson().toJson(params);
        // Example: alipay with no password gives JSON with payType "alipay", the ids, amounts and
        // mobile, and no payPassword; balance with a password adds the Base64 ciphertext.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), s);
        parameters.put("json", requestBody);
        //处理图片
        for (int i = 0; i < mImages.size(); i++) {
            File file = new File( mImages.get(i).imagePath);
            RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The key closes the part name and appends a filename, giving a header like
            // name="files"; filename="a.jpg". The map compares keys by identity, so images with the
            // same file name are all sent.
            parameters.put( "files\"; filename=\"" + file.getName(),image);

        }
        // onFailure is empty, so a failed request changes no state and leaves the sheet open.
        RxNetWorkUtil.getConsultPay((RxAppCompatActivity)mContext, parameters, new MyObserver<BaseEntity>(mContext,true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                // Stored before branching because aliPay's thread reads these fields later.
                mTradeNo = entity.data.tradeNo;
                mItemType = entity.data.itemType;
                if ("alipay".equals(paythod)) {
                    mOrderIds = entity.data.orderIds;
                    aliPay(entity.data.sign);
                } else if ("weixin".equals(paythod)) {
                    mOrderIds = entity.data.orderIds;
                    // orderIds must have at least one entry here. The first id, the trade number,
                    // the item type and PAY_PURCHASE=false are written to user preferences, so
                    // they stay available after this dialog is dismissed.
                    UserUtils.getInstance(HospitalPayDialog.this.mContext).saveValue("PAY_ORDERID",entity.data.orderIds.get(0));
                    UserUtils.getInstance(HospitalPayDialog.this.mContext).saveValue("PAY_TRADENO",mTradeNo);
                    // PAY_ORDER_TYPE comes from the input data, not from the reply's itemType kept
                    // in mItemType.
                    UserUtils.getInstance(HospitalPayDialog.this.mContext).saveValue("PAY_ORDER_TYPE",mData.itemType);
                    UserUtils.getInstance(HospitalPayDialog.this.mContext).saveBooleanValue("PAY_PURCHASE",false);
                    weChatPay(entity.data);
                }else if ("balance".equals(paythod)){
                    mOrderIds = entity.data.orderIds;
                    // Balance has no third-party step: the subclass gets the order ids at once and
                    // the sheet closes.
                    payResult(mOrderIds);
                    HospitalPayDialog.this.dismiss();

                }

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /***复诊付款***/
    private void payAgainMethod(String paythod) {
        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //处理支付密码
        String encryptedPwd = Base64Utils.encode(CommonUtils.encryptData((mPayPassword != null ? mPayPassword :"").getBytes(), publicKey));

        // A repeat payment needs only the existing order id, the method and the password, with no
        // consult fields or images.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("orderId", mData.orderId);
        parameters.put("payType", paythod);
        parameters.put("payPassword", encryptedPwd);

        RxNetWorkUtil.orderPayByOrderId((RxAppCompatActivity)mContext, parameters, new MyObserver<BaseEntity>(mContext,true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                // The reply is handled branch for branch as in payMethod.
                mTradeNo = entity.data.tradeNo;
                mItemType = entity.data.itemType;
                if ("alipay".equals(paythod)) {
                    mOrderIds = entity.data.orderIds;
                    aliPay(entity.data.sign);
                } else if ("weixin".equals(paythod)) {
                    mOrderIds = entity.data.orderIds;
                    UserUtils.getInstance(HospitalPayDialog.this.mContext).saveValue("PAY_ORDERID",entity.data.orderIds.get(0));
                    UserUtils.getInstance(HospitalPayDialog.this.mContext).saveValue("PAY_TRADENO",mTradeNo);
                    UserUtils.getInstance(HospitalPayDialog.this.mContext).saveValue("PAY_ORDER_TYPE",mData.itemType);
                    UserUtils.getInstance(HospitalPayDialog.this.mContext).saveBooleanValue("PAY_PURCHASE",false);
                    weChatPay(entity.data);
                }else if ("balance".equals(paythod)){
                    mOrderIds = entity.data.orderIds;
                    payResult(mOrderIds);
                    HospitalPayDialog.this.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /***微信支付***/
    private void weChatPay(BaseEntity.DataBean baseReponse) {
        // The same app id is used to create the API and to register with the WeChat SDK before the
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        PayReq req = new PayReq();

        // Every PayReq field is copied from the server reply; packageValue comes from payload.
        req.appId = baseReponse.appid;
        req.partnerId = baseReponse.partnerid;
        req.prepayId = baseReponse.prepayid;
        req.nonceStr = baseReponse.noncestr;
        req.timeStamp = baseReponse.timestamp;
        req.packageValue = baseReponse.payload;
        req.sign = baseReponse.sign;

        // sendReq hands off to WeChat, and this sheet closes at once without waiting for a result.
        api.sendReq(req);
        dismiss();
        finish();

    }

    /***阿里支付***/
    private void aliPay(String sign) {
        // PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread; the true
        // argument asks the SDK to show its loading view.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(sign, true);
                Log.i("msp", result.toString());

                // The message carries the result map as obj, plus proOderId, tradeNo and itemType
                // in a Bundle, so the handler can match the result to its order; the cast needs
                // mOrderIds to be an ArrayList.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("proOderId", (ArrayList<String>) mOrderIds);
                bundle.putString("tradeNo",mTradeNo);
                bundle.putString("itemType",mItemType);
                msg.setData(bundle);

                mHandler.sendMessage(msg);
                dismiss();
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Called only on the balance path, after the server accepts the payment; Alipay results go to
     * the Handler instead.
     */
    public abstract void payResult(List<String> orderIds);

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SortBean data = mDatas.get(position);

        switch (view.getId()) {
            case R.id.pay_chose_paytype:
            case R.id.pay_item_paytype:

                for (SortBean bean : mDatas) {
                    bean.isCheck = false;
                }
                data.isCheck = true;
                adapter.notifyDataSetChanged();
                break;
            default:
                break;

        }
    }

    /**
     * Closing by the X sends no request and keeps no state.
     */
    @OnClick(R.id.pay_dialog_dismiss)
    public void onClick1(View view) {
        if (view.getId() == R.id.pay_dialog_dismiss){
            dismiss();
        }
    }




}
