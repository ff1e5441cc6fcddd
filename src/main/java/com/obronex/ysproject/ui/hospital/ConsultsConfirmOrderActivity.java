/*
 * Shows a consult order for a chosen doctor, consult price and patient, and runs its payment. On
 * start, init fills the screen from intent extras. It asks the server for an order preview through
 * toPay("firstIn"), which keeps the result in mData, and loads the wallet through
 * getUserGet("firstIn") to show or hide the balance row. The pay button reloads the wallet and
 * then picks a path: balance payment with a password, a direct payMethod call for a zero amount,
 * or HospitalPayDialog for third-party payment whose result returns to mHandler. Paid orders are
 * finished through getUserInfo, which refreshes the wallet, opens an order page and closes the
 * activity.
 */
package com.obronex.ysproject.ui.hospital;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.RefundImageAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.basebean.ResultException;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.HospitalPayDialog;
import com.obronex.ysproject.dialog.InputPasswordDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.entity.PayResult;
import com.obronex.ysproject.entity.TradeNoEntity;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.order.OrderDetileActivity;
import com.obronex.ysproject.ui.order.PaymentResultActivity;
import com.obronex.ysproject.ui.user.password.SetPayPasswordActivity;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.UserInfoUtils;

import java.io.File;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ConsultsConfirmOrderActivity extends MyActivity {
    @BindView(R.id.common_back)//返回
            FrameLayout commonBack;
    @BindView(R.id.common_title_bg)//标题背景
            FrameLayout commonTitleBg;
    @BindView(R.id.common_back_icon)//返回图标
            ImageView commonBackIcon;
    @BindView(R.id.common_title)//标题
            TextView commonTitle;
    @BindView(R.id.doctor_image)
    ImageView doctorImage;
    @BindView(R.id.doctor_name)
    TextView doctorName;
    @BindView(R.id.doctor_job_title)
    TextView doctorJobTitle;
    @BindView(R.id.hospital_department_office)
    TextView hospitalDepartmentOffice;
    @BindView(R.id.tv_method)
    TextView tvMethod;
    @BindView(R.id.tv_patients)
    TextView tvPatients;
    @BindView(R.id.tv_discuss)
    TextView tvDiscuss;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.images_list)
    RecyclerView imagesList;
    @BindView(R.id.tv_pay_amount)
    TextView tvPayAmount;
    @BindView(R.id.confirm_balance_choose_icon)
    ImageView chooseBalanceIcon;
    @BindView(R.id.confirm_user_balance_lay)
    LinearLayout balanceLay;
    @BindView(R.id.tv_coupons)
    TextView tvCoupons;//优惠券
    @BindView(R.id.tv_integral)
    TextView tvIntegral;//积分
    @BindView(R.id.tv_available_integral)
    TextView tvAvailableIntegral;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    private DoctorBean.DataBean doctorBean;//医生
    private DoctorBean.DataBean.ConsultsBean consultBean;//会诊
    private PatientsBean.DataBean.ListBean patientsBean;//患者
    private RefundImageAdapter imageAdapter;
    /**
     * Starts empty and is replaced by the preview from the first toPay call, which also copies in
     * the doctor, patient, price, history and consult type. payMethod builds its whole request
     * from this object, the balance toggle writes isUseBalance into it, and the pay path compares
     * its payAmount against the wallet.
     */
    private BaseEntity.DataBean mData = new BaseEntity.DataBean();//确认订单
    /**
     * Report images from the "img" extra; the same list feeds the grid adapter, the multipart
     * parts in payMethod and HospitalPayDialog.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();//报告
    /**
     * Kept as a field so the give-up prompt inside it can show the same dialog again.
     */
    private InputPasswordDialog passwordDialog;
    /**
     * Message code that handleMessage acts on; messages with any other what value are ignored.
     */
    public static final int SDK_PAY_FLAG = 1;

    //支付结果回传
    private Handler mHandler = new Handler(){
        // Expects the message data to carry the order ids under "proOderId" and the trade number
        // under "tradeNo", and msg.obj to be a String map that PayResult reads the status, result
        // and memo from.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Bundle bundle = msg.getData();
                    List<String> orderIds = bundle.getStringArrayList("proOderId");
                    String tradNo = bundle.getString("tradeNo");
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        syncPay(orderIds,tradNo);
                    } else {
                        // Status 6001 leaves the page without syncing; orderIds must hold at least
                        // one id, because a single id is read at index 0.
                        if(TextUtils.equals(resultStatus, "6001")){
                            // mBundle is replaced with a fresh Bundle so only the order id put
                            // here is in it.
                            mBundle = new Bundle();
                            if (orderIds.size() > 1)
                                skipActivity(AllOrderActivity.class);
                            else {
                                mBundle.putString("orderId", orderIds.get(0));
                                skipActivity(OrderDetileActivity.class);
                            }
                            Toaster.show(payResult.getMemo());
                            finish();
                        }else {
                            // Any other status only shows a toast; the activity stays open and no
                            // order page is opened.
                            Toaster.show("支付失败");
                        }

                    }
                    break;
                }
                default:
                    break;
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);


    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this,R.color.color_02C5BB));//标题背景色
        commonBackIcon.setColorFilter(Color.WHITE);//返回图标颜色
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("确认订单");
        // The three beans and the image list are required extras; init reads fields from each of
        // them directly.
        doctorBean = (DoctorBean.DataBean) getIntent().getSerializableExtra("doctorBean");
        consultBean = (DoctorBean.DataBean.ConsultsBean) getIntent().getSerializableExtra("consultBean");
        patientsBean = (PatientsBean.DataBean.ListBean) getIntent().getSerializableExtra("patientsBean");
        mImages = (List<ImageChooseBean>) getIntent().getSerializableExtra("img");
        GlideUtils.loadRoundDocrotImage(getBaseContext(),doctorBean.avatar,doctorImage);
        doctorName.setText(doctorBean.name);
        doctorJobTitle.setText("|   " +doctorBean.positionName+"   |   "+doctorBean.positionName);
        hospitalDepartmentOffice.setText(doctorBean.hospitalName + "   " + doctorBean.deptName);
        tvMethod.setText(consultBean.consultTypeDes);
        // Sex "0" is shown as 女, any other value as 男, between the patient name and age.
        tvPatients.setText(patientsBean.sex.equals("0")? patientsBean.name + "    女    " + patientsBean.age + "岁" : patientsBean.name + "    男    " + patientsBean.age + "岁");
        tvDiscuss.setText(getIntent().getStringExtra("discussInput"));
        // With no images the grid gets no layout manager or adapter and the report label is
        // hidden; otherwise a three-column vertical grid shows them with overscroll disabled.
        if(mImages.size()>0){
            GridLayoutManager imagesManager = new GridLayoutManager(this, 3);

            imagesManager.setOrientation(RecyclerView.VERTICAL);
            imagesList.setLayoutManager(imagesManager);
            imageAdapter = new RefundImageAdapter(mImages);
            imagesList.setAdapter(imageAdapter);
            imagesList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }else {
            tvReport.setVisibility(View.GONE);
        }

        // The available points count is the value cached under USER_USEBLEPOINR.
        tvAvailableIntegral.setText("积分 ("+ UserUtils.getInstance(this).getValue("USER_USEBLEPOINR")+")");
        // Both requests start here; with a non-empty type, toPay only fills the amount and mData,
        // and getUserGet only updates the balance row, so neither starts a payment.
        toPay("firstIn");//进入确认页调用创建订单接口
        getUserGet("firstIn");//进入确认页获取用户钱包余额
    }

    @Override
    public int onCreateLayout() {
        return R.layout.activity_consults_confirm_order;
    }

    /**
     * The balance toggle only flips isUseBalance and its icon; nothing is recalculated until pay
     * is pressed. Pay reloads the wallet first, so the balance comparison uses fresh data.
     */
    @OnClick({R.id.confirm_balance_choose, R.id.common_back,R.id.go_pay})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back://返回
                finish();
                break;
            case R.id.confirm_balance_choose://余额
                if (mData.isUseBalance) {
                    chooseBalanceIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                    mData.isUseBalance = false;
                } else {
                    chooseBalanceIcon.setImageResource(R.mipmap.ic_shopcar_choose);
                    mData.isUseBalance = true;
                }
                break;
            case R.id.go_pay:
                getUserGet("");//去支付
                break;
        }
    }

    /**
     * Hands mData, mImages and mHandler to HospitalPayDialog. Its payResult callback gets the
     * created order ids: an empty first id closes the screen, any other goes to getUserInfo. The
     * list must not be empty.
     */
    private void usmultiplePay() {
        new HospitalPayDialog(this, mHandler, mData,mImages,false) {
            @Override
            public void payResult(List<String> mOrderIds) {
                if (TextUtils.isEmpty(mOrderIds.get(0)))
                    finish();
                else
                    getUserInfo(mOrderIds);
            }
        }.show();
    }

    /**
     * 网络       模块
     * 创建在线诊断订单接口
     */
    private void toPay(final String type) {
        // The preview request sends only the doctor, patient and price ids. With type "firstIn"
        // the response becomes mData. With an empty type, used by the pay path, the fresh
        // payAmount decides the route but mData is left as it was.
        Map<String, String> map = new HashMap<>();
        map.put("doctorId", doctorBean.doctorId);
        map.put("patientId", patientsBean.patientId);
        map.put("priceId", consultBean.consultPriceId);

        RxNetWorkUtil.getToConsult(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                if (TextUtils.isEmpty(type)) {
                    // Example: payAmount "0.00" parses to 0, so payMethod("") runs with no
                    // password and the pay dialog is skipped.
                    if (Double.parseDouble(baseEntity.data.payAmount )== 0) {//当订单金额为0时直接请用支付接口
                        payMethod("");
                    } else
                        usmultiplePay();
                } else {
                    tvPayAmount.setText("¥" + baseEntity.data.payAmount);
                    mData = baseEntity.data;
                    mData.doctorId = doctorBean.doctorId;
                    mData.patientId = patientsBean.patientId;
                    mData.priceId = consultBean.consultPriceId;
                    mData.medicalHistory = getIntent().getStringExtra("discussInput");
                    mData.consultType = consultBean.consultType;
                }

            }

            // Failures are silent here; the amount label and mData keep their earlier values.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }



    /**
     * 网络       模块
     * 在线诊疗支付接口
     */
    private void payMethod(String payPassword) {
        // A key load error is only printed. An empty password is still encrypted, as empty bytes,
        // but the encrypted value is sent only when a password was given.
        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] responseData = CommonUtils.encryptData(TextUtils.isEmpty(payPassword) ? "".getBytes() : payPassword.getBytes(), publicKey);
        String encryption = Base64Utils.encode(responseData);

        // The order fields travel as one JSON part named json, and the images follow as further
        // parts.
        Map<String, RequestBody> configFeild = new IdentityHashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("doctorId", mData.doctorId);
        map.put("patientId", mData.patientId);
        map.put("priceId", mData.priceId);
        map.put("medicalHistory", mData.medicalHistory);
        map.put("consultType", mData.consultType);
        // When the toggle is on, balanceAmount sends mData.usableBalance as returned by the
        // preview, not the wallet value fetched on pay; when it is off, it is null.
        map.put("balanceAmount", mData.isUseBalance ? mData.usableBalance : null);
        map.put("payAmount",mData.payAmount);
        map.put("receiveMobile",mData.receiveMobile);
        map.put("payPassword", TextUtils.isEmpty(payPassword) ? null :encryption);
        configFeild.put("json",
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        new Gson().toJson(map)));
        for (int i = 0; i < mImages.size(); i++) {
            // Each image is sent as its own multipart part. The key closes the name quote and adds
            // a filename, so the part header reads name="files"; filename="x.jpg". The map compares
            // keys by identity, so two images with the same file name are both sent.
            File file =  new File(mImages.get(i).imagePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            configFeild.put("files\"; filename=\"" + file.getName(), fileBody);
        }

        // Success passes the returned order ids to getUserInfo. A failure is cast to
        // ResultException and its message is toasted, leaving the user on this screen.
        RxNetWorkUtil.getConsultPay(this, configFeild, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                getUserInfo(baseEntity.data.orderIds);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ResultException exception = (ResultException) e;
                Toaster.show(exception.errmessgage);
            }
        });
    }

    /**
     * 网络       模块
     * 获取用户钱包
     */
    private void getUserGet(final String type) {
        // Fetches the wallet and caches it through UserInfoUtils on every call. With an empty type
        // it routes the payment; with any other type it only updates the balance row.
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getUserGet(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                UserInfoUtils.saveUserInfo(ConsultsConfirmOrderActivity.this,baseEntity);
                if (TextUtils.isEmpty(type)) {

                    // Empty values count as 0. Example: balance "50" against payAmount "30.5"
                    // gives 50 >= 30.5, so the balance path is taken if the toggle is on; balance
                    // "20" against "30.5" goes to toPay("") even with the toggle on.
                    if (Double.parseDouble(TextUtils.isEmpty(baseEntity.data.usableBalance)?"0":baseEntity.data.usableBalance)>= Double.parseDouble(TextUtils.isEmpty(mData.payAmount)?"0":mData.payAmount)) {//当钱包余额大于等于订单金额时调用金额支付

                        if (mData.isUseBalance) {//使用钱包余额
                            // A zero order skips the password dialog: payMethod("") sends no
                            // password and, with the toggle on, the balance amount.
                            if (Double.parseDouble( mData.payAmount )== 0) {//当订单金额为0时直接请用支付接口
                                payMethod("");
                            } else
                                useBalancePay();
                        } else {
                            toPay("");//走支付宝、微信支付
                        }
                    } else {
                        toPay("");//走支付宝、微信支付
                    }
                } else {
                    // The row is shown only for a balance above zero; for example "0.00" hides it.
                    if (Double.parseDouble(TextUtils.isEmpty(baseEntity.data.usableBalance)?"0":baseEntity.data.usableBalance)> 0) {
                        balanceLay.setVisibility(View.VISIBLE);
                    } else balanceLay.setVisibility(View.GONE);
                    tvBalance.setText("(钱包余额 ¥" + CommonUtils.formatPrice(baseEntity.data.usableBalance) + ")");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /**
     * 网络       模块
     * 获取用户信息并跳转订单页
     */
    private void getUserInfo(final List<String> queryId) {
        // Refreshes the cached wallet data and the balance row before leaving; queryId must hold
        // at least one id. Several ids open the order list, and one id opens the payment result
        // page with that id in mBundle. The activity finishes only on success; on failure nothing
        // happens.
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getUserGet(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                UserInfoUtils.saveUserInfo(ConsultsConfirmOrderActivity.this,baseEntity);
                if (Double.parseDouble(TextUtils.isEmpty(baseEntity.data.usableBalance)?"0":baseEntity.data.usableBalance)> 0) {
                    balanceLay.setVisibility(View.VISIBLE);
                } else balanceLay.setVisibility(View.GONE);

                tvBalance.setText("钱包余额 (¥" + CommonUtils.formatPrice(baseEntity.data.usableBalance) + ")");

                mBundle = new Bundle();
                if (queryId.size() > 1)
                    skipActivity(AllOrderActivity.class);
                else {
                    mBundle = new Bundle();
                    mBundle.putString("orderId", queryId.get(0));
                    skipActivity(PaymentResultActivity.class);
                }
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }


    /**
     * 网络                 模块
     * 在线诊疗支付宝同步支付接口
     */
    private void syncPay(final List<String> queryId,String tradNo) {
        // Reports the trade number to the server. Success and failure both continue to
        // getUserInfo, failure after toasting its message, so the user still reaches the order
        // pages.
        Map<String, String> map = new HashMap<>();
        map.put("tradeNo", tradNo);
        RxNetWorkUtil.orderSyncPay(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                TradeNoEntity tradeNo = (TradeNoEntity) entity;
                getUserInfo(queryId);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Toaster.show(errorMsg);
                getUserInfo(queryId);
            }
        });
    }


    /**
     * 网络       模块
     * 钱包余额支付，需先设置支付密码
     */

    private void useBalancePay() {
        // The SET_PAYPASSWORD flag from UserUtils decides between the password dialog and a prompt
        // to set one. The entered text goes to payMethod, which encrypts it before sending.
        if (UserUtils.getInstance(this).getBooleanValue("SET_PAYPASSWORD")) {
            passwordDialog = new InputPasswordDialog(this) {
                @Override
                public void onGiveUp(String result) {

                    // Giving up asks for confirmation. onResult shows the same password dialog
                    // again and closes this prompt; onCancel does nothing more.
                    new CommonDailog(ConsultsConfirmOrderActivity.this, "", "放弃", "继续支付", "是否放弃本次付款", false) {
                        @Override
                        public void onResult(String result) {
                            passwordDialog.show();
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }.show();
                }

                @Override
                public void onGopay(String result) {
                    payMethod(result);//余额支付
                }
            };
            passwordDialog.show();
        } else {
            // Without a password set, onResult opens SetPayPasswordActivity with a title extra.
            // Nothing here resumes the payment afterwards, so the user presses pay again.
            CommonDailog commonDailog = new CommonDailog(this, "", "取消", "去设置", "未设置支付密码，请先设置密码", false) {
                @Override
                public void onResult(String result) {
                    Intent intent = new Intent(ConsultsConfirmOrderActivity.this, SetPayPasswordActivity.class);
                    intent.putExtra("title", "设置支付密码");

                    startActivity(intent);
                    dismiss();
                }

                @Override
                public void onCancel() {

                }
            };
            commonDailog.show();
        }
    }
}
