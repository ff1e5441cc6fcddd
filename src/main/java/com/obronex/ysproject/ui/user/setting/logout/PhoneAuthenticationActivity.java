/*
 * Verifies the signed-in user with an SMS code before the deregistration condition check. The
 * screen shows the stored "LOGIN_MOBILE" number, requests a code with busType "logout", and runs a
 * 60-second countdown; while the counting flag is set, taps on the get-code button are ignored.
 * Submitting a non-empty code calls the check endpoint, and on success opens
 * CheckConditionActivity. The timer is created in init, started only when the send response has
 * code 0, and cancelled in onDestroy.
 */
package com.obronex.ysproject.ui.user.setting.logout;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号验证
 */
public class PhoneAuthenticationActivity extends MyActivity {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    @BindView(R.id.phone_authen_phone_number)
    TextView phoneAuthenPhoneNumber;
    @BindView(R.id.phone_authen_code)
    AppCompatEditText phoneAuthenCode;
    @BindView(R.id.phone_authen_getcodeTv)
    TextView phoneAuthenGetcodeTv;
    @BindView(R.id.phone_authen_getcode)
    FrameLayout phoneAuthenGetcode;
    @BindView(R.id.phone_authen_nextsubmit)
    FrameLayout phoneAuthenNextsubmit;


    /**
     * Created once in init and reused for every resend.
     */
    private CountDownTimer timer;
    /**
     * True from a successful send until the countdown finishes.
     */
    private boolean counting;


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_phone_authentication;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.phone_authen_getcode, R.id.phone_authen_nextsubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.phone_authen_getcode:
                // Ignores taps while a countdown runs, so a successful send blocks new requests
                // for 60 seconds. A failed send leaves counting false, so the user can tap again
                // at once.
                if (counting) {
                    return;
                }
                sendVerficateCode();
                break;
            case R.id.phone_authen_nextsubmit:
                // Only emptiness is checked here, after trimming; nothing checks the code's format
                // before sending.
                if (TextUtils.isEmpty(phoneAuthenCode.getText().toString().trim())) {
                    Toaster.show("请输入验证码");
                    return;
                }
                submit();
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("验证身份");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        phoneAuthenPhoneNumber.setText(UserUtils.getInstance(this).getValue("LOGIN_MOBILE"));
        // Runs 60000 ms in total with a tick every 1000 ms. The label shows whole seconds by
        // integer division, so 42600 ms shows 42.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                phoneAuthenGetcodeTv.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing counting here re-enables code requests and switches the label to the
                // retry text.
                counting = false;
                phoneAuthenGetcodeTv.setText("重新获取验证码");
            }
        };
    }

    private void submit() {
        Map<String, String> map = new HashMap<>();
        // The trimmed code is sent as "verifyCode". Only a successful response moves on to the
        // condition list, and onFailure does nothing here, so the user stays on this screen.
        map.put("verifyCode",phoneAuthenCode.getText().toString().trim());
        RxNetWorkUtil.getCheckLogooff(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity= (BaseEntity) entity;
                skipActivity(CheckConditionActivity.class);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void sendVerficateCode() {
        Map<String, String> map = new HashMap<>();
        map.put("busType","logout");
        RxNetWorkUtil.getSendCode(this,map, new MyObserver(PhoneAuthenticationActivity.this,true) {
            @Override
            public void onSuccess(Object entity) {
                BaseReponse response = (BaseReponse) entity;
                // A response code of 0 starts the countdown. Any other code shows a failure toast
                // and leaves the button usable.
                if(response.code == 0){
                    //开始倒计时
                    counting = true;
                    timer.start();
                }else{
                    toast("验证码发送失败");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the label after the screen is
        // destroyed.
        timer.cancel();
    }
}
