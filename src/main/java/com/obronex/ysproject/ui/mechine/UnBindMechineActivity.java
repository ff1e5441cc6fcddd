/*
 * Unbinds a device, identified by the "snr" intent extra, after verification with a code: the
 * logged-in mobile number is shown, the user requests a code, types it in and submits. A
 * successful code request disables the get-code button and starts a 60-second countdown, which
 * re-enables the button when it ends. submit sends the code with the serial and closes the screen
 * on success. The countdown timer is created in init and cancelled on a successful unbind and in
 * onDestroy.
 */
package com.obronex.ysproject.ui.mechine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;

import java.util.HashMap;
import java.util.Map;

public class UnBindMechineActivity extends MyActivity {

    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.bind_mechine_phone)
    AppCompatTextView bindMechinePhone;
    @BindView(R.id.bind_mechine_code)
    AppCompatEditText bindMechineCode;
    @BindView(R.id.bind_mechine_getCodeTv)
    TextView bindMechineGetCodeTv;
    @BindView(R.id.bind_mechine_getCode)
    FrameLayout bindMechineGetCode;
    @BindView(R.id.bind_mechine_submit)
    FrameLayout bindMechineSubmit;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.bind_mechine_error)
    TextView bindMechineError;

    private CountDownTimer timer;
    private String mSnr;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("设备解绑");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        bindMechinePhone.setText(UserUtils.getInstance(this).getValue("LOGIN_MOBILE"));
        mSnr = getIntent().getStringExtra("snr");
        // The span is 60000 ms with a 1000 ms interval, so onTick shows whole seconds left; for
        // example, 59500 ms remaining divides to 59. onFinish restores the prompt and re-enables
        // the button that sendVerficateCode disabled.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                bindMechineGetCodeTv.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                bindMechineGetCodeTv.setText("重新获取验证码");
                bindMechineGetCode.setEnabled(true);
            }
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.bind_mechine_getCode, R.id.bind_mechine_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.bind_mechine_submit: {
                // Input that is only whitespace counts as empty and just sets the inline error
                // text; no request is made.
                if (TextUtils.isEmpty(bindMechineCode.getText().toString().trim())) {
                    bindMechineError.setText("请输入验证码");
                } else submit();
                break;
            }

            case R.id.bind_mechine_getCode: {
                sendVerficateCode();
                break;
            }
        }
    }


    private void submit() {
        Map<String, String> map = new HashMap<>();
        map.put("verifyCode", bindMechineCode.getText().toString().trim());
        // mSnr is null if the screen was started without the snr extra, and it is sent as it is.
        map.put("snr", mSnr);
        RxNetWorkUtil.getMechineUnBind(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                // The timer is cancelled before finishing so no further onTick updates reach the
                // code button.
                timer.cancel();
                // 103 is passed to the base class's finish(int), not to the platform's finish().
                finish(103);
            }

            @Override
            public void onFailure(Throwable e, String msg) {

            }
        });
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_un_bind_mechine;
    }

    private void sendVerficateCode() {
        Map<String, String> map = new HashMap<>();
        // un_bind_device is the only parameter sent with this request; the phone number is not
        // sent here.
        map.put("busType", "un_bind_device");
        RxNetWorkUtil.getSendCode(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                BaseReponse bseReponse = (BaseReponse) o;
                // Only code 0 counts as sent; the button is disabled before the timer starts, so
                // it cannot be tapped again until onFinish re-enables it. Any other code leaves
                // the button enabled.
                if (bseReponse.code == 0) {
                    bindMechineGetCode.setEnabled(false);
                    timer.start();
                } else {
                    toast("验证码发送失败");
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks that would otherwise keep updating the views of a destroyed
        // screen.
        timer.cancel();
    }
}
