/*
 * Runs the phone-based password reset screen. The user enters a mobile number, requests an SMS
 * code, and then submits the code with a new password typed twice. Each field is checked before
 * any request is made, and a failed check shows that field's error view. getCode asks the server
 * for a code tagged for password recovery. When the server accepts, a 60-second timer starts and
 * the counting flag blocks repeat requests until it ends. submit RSA-encrypts and Base64-encodes
 * both passwords, posts them with the number and code, and closes the screen on success.
 */
package com.obronex.ysproject.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends MyActivity {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.forget_errorcode_phone)
    TextView forgetErrorcodePhone;
    @BindView(R.id.forget_input_photo_number)
    AppCompatEditText forgetInputPhotoNumber;
    @BindView(R.id.forget_input_verficate_code)
    AppCompatEditText forgetInputVerficateCode;
    @BindView(R.id.forget_getcode_text)
    AppCompatTextView forgetGetcodeText;
    @BindView(R.id.forget_getcode)
    FrameLayout forgetGetcode;
    @BindView(R.id.forget_errorcode_verficatecode)
    TextView forgetErrorcodeVerficatecode;
    @BindView(R.id.forget_input_new_pwd)
    AppCompatEditText forgetInputNewPwd;
    @BindView(R.id.forget_errorcode_newpwd)
    TextView forgetErrorcodeNewpwd;
    @BindView(R.id.forget_input_pwd_again)
    AppCompatEditText forgetInputPwdAgain;
    @BindView(R.id.forget_errorcode_againpwd)
    TextView forgetErrorcodeAgainpwd;
    @BindView(R.id.forget_submit)
    FrameLayout forgetSubmit;
    /**
     * Built in init and started only after a successful code request. It relabels the get-code
     * button every second and is cancelled in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Set true when a code send succeeds and reset in the timer's onFinish. While it is true, taps
     * on the get-code button are ignored.
     */
    private boolean counting;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_forget;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        commonLine.setVisibility(View.VISIBLE);
        commonTitle.setText("忘记密码");
        // Counts 60000 ms in 1000 ms ticks. For example, at 42500 ms remaining, integer division
        // gives 42500 / 1000 = 42, so the label reads 42 seconds.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                forgetGetcodeText.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing the flag lets the next tap request a fresh code, and the label switches
                // to the request-again text.
                counting = false;
                forgetGetcodeText.setText("重新获取验证码");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and routes the @OnClick ids to onClick for this activity.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back, R.id.forget_getcode, R.id.forget_submit})
    @Override
    public void onClick(View view) {
        // One handler serves the back button, the get-code button and submit, told apart by view
        // id.
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.forget_getcode:
                // A countdown is running, so a second SMS request is not sent.
                if (counting) {
                    return;
                }
                // Checks the trimmed number with FileUtil.isMobile. On failure it shows the phone
                // error and sends nothing.
                if (!FileUtil.isMobile(forgetInputPhotoNumber.getText().toString().trim())) {
                    forgetErrorcodePhone.setVisibility(View.VISIBLE);
                    forgetErrorcodePhone.setText("请输入正确手机号码");
                    return;
                }
                // Hides any phone error left from an earlier failed attempt.
                forgetErrorcodePhone.setVisibility(View.GONE);
                getCode();
                break;
            case R.id.forget_submit:
                // Submit checks the phone, code, new password and repeated password in that order.
                // It stops at the first failure, so later error views keep their previous state.
                if (!FileUtil.isMobile(forgetInputPhotoNumber.getText().toString().trim())) {
                    forgetErrorcodePhone.setVisibility(View.VISIBLE);
                    forgetErrorcodePhone.setText("请输入正确手机号码");
                    return;
                }
                forgetErrorcodePhone.setVisibility(View.GONE);
                String getCode = forgetInputVerficateCode.getText().toString().trim();
                // The code must be exactly six characters after trimming. No other check is made
                // on it here.
                if (getCode.length() != 6) {
                    forgetErrorcodeVerficatecode.setVisibility(View.VISIBLE);
                    forgetErrorcodeVerficatecode.setText("请输入正确验证码");
                    return;
                }
                forgetErrorcodeVerficatecode.setVisibility(View.GONE);
                // FileUtil.isPwd decides validity, and the message shown describes the expected
                // rule to the user.
                if (!FileUtil.isPwd(forgetInputNewPwd.getText().toString().trim())) {
                    forgetErrorcodeNewpwd.setVisibility(View.VISIBLE);
                    forgetErrorcodeNewpwd.setText("最少8位，需要字母（包含大小写）数字/特殊字符中至少两种（^ $ . * + - ? = ! :）");
                    return;
                }
                forgetErrorcodeNewpwd.setVisibility(View.GONE);
                // The repeated password gets the same isPwd check on its own.
                if (!FileUtil.isPwd(forgetInputPwdAgain.getText().toString().trim())) {
                    forgetErrorcodeAgainpwd.setVisibility(View.VISIBLE);
                    forgetErrorcodeAgainpwd.setText("最少8位，需要字母（包含大小写）数字/特殊字符中至少两种（^ $ . * + - ? = ! :）");
                    return;
                }
                forgetErrorcodeAgainpwd.setVisibility(View.GONE);
                submit();
                break;
        }

    }

    private void getCode() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", forgetInputPhotoNumber.getText().toString().trim());
        // busType tells the server that this code is for password recovery.
        map.put("busType", "find_password");
        RxNetWorkUtil.getSendCode(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object response) {
                BaseReponse baseReponse = (BaseReponse) response;
                // Only a response code of 0 sets counting and starts the timer. Any other code
                // shows a failure toast and leaves the button usable at once.
                if (baseReponse.code == 0) {
                    counting = true;
                    timer.start();
                } else {
                    toast("验证码发送失败");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void submit() {
        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both passwords are RSA-encrypted and Base64-encoded before sending
        byte[] encryptedData1 = CommonUtils.encryptData(forgetInputNewPwd.getText().toString().trim().getBytes(), publicKey);
        // The repeated password is encrypted separately with the same key and sent as password2.
        // getBytes uses the platform default charset.
        byte[] encryptedData2 = CommonUtils.encryptData(forgetInputPwdAgain.getText().toString().trim().getBytes(), publicKey);
        // Base64 turns the binary ciphertext into text that fits the string-valued request map.
        String pwd = Base64Utils.encode(encryptedData1);
        String pwd2 = Base64Utils.encode(encryptedData2);


        // The number and verification code are sent as trimmed plain text, and only the two
        // passwords are encrypted.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", forgetInputPhotoNumber.getText().toString().trim());
        map.put("password", pwd);
        map.put("password2", pwd2);
        map.put("verifyCode", forgetInputVerficateCode.getText().toString().trim());
        RxNetWorkUtil.getFindPassword(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                // On success the user is told to log in again, and finish closes the screen.
                Toaster.show("修改密码成功，请重新登录");
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the label after the activity is destroyed.
        timer.cancel();
    }
}
