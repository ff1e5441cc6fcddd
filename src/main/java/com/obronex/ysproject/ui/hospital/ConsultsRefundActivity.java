/*
 * Runs a refund request form for a consult order. The user first picks a reason from ReasonDialog,
 * which stores a reason value and shows its description, and can add a free-text explanation with
 * a live character counter. Submit is refused until a reason is chosen. After that the explanation
 * and reason are wrapped as RequestBody parts, and the request is sent only after the user
 * confirms in CommonDailog. A successful request shows a toast and calls finish(1008), the same
 * call the back button makes.
 */
package com.obronex.ysproject.ui.hospital;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.ReasonDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Description:问诊申请退款
 */
public class ConsultsRefundActivity extends MyActivity {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.doctor_image)
    ImageView doctorImage;
    @BindView(R.id.doctor_name)
    TextView doctorName;
    @BindView(R.id.hospital_department_office)
    TextView hospitalDepartmentOffice;
    @BindView(R.id.doctor_job_title)
    TextView doctorJobTitle;
    @BindView(R.id.refund_reason)
    LinearLayout refundReason;
    @BindView(R.id.refund_reason_tv)
    TextView refundReasonTv;
    @BindView(R.id.refund_reason_detile)
    AppCompatEditText refundReasonDetile;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.refund_money)
    TextView refundMoney;
    @BindView(R.id.refund_return_detile)
    TextView refundReturnDetile;
    @BindView(R.id.refund_submit)
    FrameLayout refundSubmit;

    /**
     * The reason value returned by ReasonDialog, not the description text shown on screen. It
     * stays null until a reason is picked, and that blocks submit.
     */
    private String mReason;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        hideToolbarView();
        setStatusBar(R.color.color_02C5AC);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5AC));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("申请退款");

        refundReasonDetile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter after each edit from the field's current length; for
                // example, 35 characters shows "35/200".
                tvNum.setText(refundReasonDetile.length()+"/200");
            }
        });
    }

    @Override
    public int onCreateLayout() {
        return R.layout.activity_consults_refund;
    }

    @Override
    @OnClick({R.id.refund_reason, R.id.refund_submit, R.id.common_back})
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.common_back:
                // Back uses the same finish(1008) call as a successful submit.
                finish(1008);
                break;
            case R.id.refund_reason:
                //原因选择
                new ReasonDialog(this, "shop_refund"){

                    @Override
                    public void cancelDailog(String reason, String describe) {
                        mReason = reason;
                        refundReasonTv.setText(describe);
                    }
                }.show();
                break;

            case R.id.refund_submit:
                // A missing reason stops the submission here, before any request map is built.
                if (TextUtils.isEmpty(mReason)) {
                    Toaster.show("请选择退款原因");
                    return;
                }
                Map<String, RequestBody> map = new HashMap<>();
                // The explanation is trimmed and may be empty; both values are turned into
                // RequestBody parts by CommonUtils.toRequest.
                map.put("explain", CommonUtils.toRequest(refundReasonDetile.getText().toString().trim()));
                map.put("cancelReason", CommonUtils.toRequest(mReason));

                // The map is built before the dialog opens and captured by onResult, so the
                // request goes out only when the user confirms. Cancelling leaves the form as it
                // is.
                new CommonDailog(this, "", "取消", "确认", "确定要申请退款么", false) {
                    @Override
                    public void onResult(String remark) {
                        reFundMethod(map);
                    }
                    @Override
                    public void onCancel() {

                    }
                }.show();

                break;

            default:
                break;
        }
    }


    //退款申请
    private void reFundMethod(Map<String, RequestBody> map) {

        // On success the user sees "submitted" feedback and the screen closes with finish(1008).
        RxNetWorkUtil.orderApplyRefund(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                Toaster.show("提交成功");
                finish(1008);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

}
