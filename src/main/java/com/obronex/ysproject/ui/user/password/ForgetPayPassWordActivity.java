/*
 * Resets the user's payment password. The user requests a verification code, enters the new
 * password twice, adds the code and submits. getCode asks for a code under the find_pay_password
 * business type and, on success, starts a 60-second countdown that blocks repeat requests through
 * the counting flag. submit runs only after onClick's local checks pass: it encrypts both password
 * entries with the public key, Base64-encodes them, sends them with the code and closes the screen
 * on success.
 */
package com.obronex.ysproject.ui.user.password;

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
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class ForgetPayPassWordActivity extends MyActivity {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;

    @BindView(R.id.forget_pay_new_pwd)
    AppCompatEditText forgetPayNewPwd;
    @BindView(R.id.forget_pay_again_pwd)
    AppCompatEditText forgetPayAgainPwd;
    @BindView(R.id.forget_pay_code)
    AppCompatEditText forgetPayCode;
    @BindView(R.id.forget_pay_getCodeTv)
    TextView forgetPayGetCodeTv;
    @BindView(R.id.forget_pay_getCode)
    FrameLayout forgetPayGetCode;
    @BindView(R.id.forget_pay_error)
    TextView forgetPayError;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.forget_pay_submit)
    FrameLayout forgetPaySubmit;


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_forget_pay_pass_word;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);

        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("找回密码");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);

        // CountDownTimer takes milliseconds, so 60000 total with 1000 intervals gives about one
        // tick per second for one minute. The timer is only created here and is started by a
        // successful getCode.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division drops the fraction, so for example 59400 ms remaining shows
                // "59秒后重新获取".
                forgetPayGetCodeTv.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing counting here allows a new code request only once the full minute has
                // run.
                counting = false;
                forgetPayGetCodeTv.setText("重新获取验证码");
            }
        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);


    }

    @OnClick({R.id.common_back, R.id.forget_pay_getCode, R.id.forget_pay_submit})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.common_back:
                this.finish();
                break;
            case R.id.forget_pay_getCode:
                // While counting is true a tap returns without sending a request; counting becomes
                // true only after a send succeeds, not at the moment of the tap.
                if (counting) {
                    return;
                }
                getCode();
                break;
            case R.id.forget_pay_submit:
                // The checks run in order and stop at the first failure, so forgetPayError shows
                // one message at a time: empty new password, empty confirmation, a mismatch after
                // trimming (for example "1234 " equals "1234"), then an empty code.
                if (TextUtils.isEmpty(forgetPayNewPwd.getText().toString().trim())) {
                    forgetPayError.setText("新密码输入有误");
                } else if (TextUtils.isEmpty(forgetPayAgainPwd.getText().toString().trim())) {
                    forgetPayError.setText("确认密码输入有误");
                } else if(!(forgetPayAgainPwd.getText().toString().trim()).equals((forgetPayNewPwd.getText().toString().trim()))){
                    forgetPayError.setText("两次输入密码不一致");
                }else if (TextUtils.isEmpty(forgetPayCode.getText().toString().trim())) {
                    forgetPayError.setText("验证码不能为空");
                }  else {
                    submit();
                }
                break;

        }


    }

    private void submit() {

        // If loading the key throws, the stack trace is printed and null is passed on to
        // encryptData.
        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Both trimmed entries are encrypted separately and sent as payPassword and payPassword2.
        byte[] enBytes = CommonUtils.encryptData(forgetPayNewPwd.getText().toString().trim().getBytes(), publicKey);
        byte[] enBytes1 = CommonUtils.encryptData(forgetPayAgainPwd.getText().toString().trim().getBytes(), publicKey);
        String string = Base64Utils.encode(enBytes);
        String string2 = Base64Utils.encode(enBytes1);

        Map<String, String> map = new HashMap<>();
        map.put("payPassword", string);
        map.put("payPassword2", string2);
        map.put("verifyCode", forgetPayCode.getText().toString().trim());
        // On success the user gets a toast and the activity finishes; the failure handler is
        // empty, so the screen stays open with the inputs unchanged.
        RxNetWorkUtil.getFindPayPassword(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object data) {

                Toaster.show("支付密码修改成功");
                ForgetPayPassWordActivity.this.finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * timer is built in init and shared by getCode and onDestroy, while counting guards getCode
     * from a successful send until onFinish.
     */
    private CountDownTimer timer;
    private boolean counting;

    private void getCode() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", "find_pay_password");
        RxNetWorkUtil.getSendCode(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object data) {

                counting = true;
                timer.start();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops any pending onTick or onFinish from updating views of the
        // destroyed activity.
        timer.cancel();
    }
}
