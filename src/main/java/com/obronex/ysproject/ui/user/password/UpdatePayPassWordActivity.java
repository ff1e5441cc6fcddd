/*
 * Serves two modes chosen by the "type" extra: changing the login password ("updatePassword") or
 * the payment password ("updatePayPassword"). init shows the layout and title for the mode, and
 * onClick sends get-code and submit taps to that mode's methods. Each mode has its own busType,
 * field set and endpoint. Both modes share one verification-code field, one error label, one
 * 60-second countdown and the counting flag. A successful submit RSA-encrypts and Base64-encodes
 * the three entries, posts them with the code, shows a toast and finishes. Any other type leaves
 * layout visibility as inflated and makes get-code and submit do nothing.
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
import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class UpdatePayPassWordActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_line)
    View commonLine;
    /**
     * The fields without a suffix belong to the payment-password layout (updatePaypasswordLay).
     * The fields ending in 1 belong to the login-password layout (updatePasswordLay).
     */
    @BindView(R.id.forget_pay_old_pwd)
    AppCompatEditText forgetPayOldPwd;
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
    @BindView(R.id.forget_pay_submit)
    FrameLayout forgetPaySubmit;

    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.forget_pay_error)
    TextView forgetPayError;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.forget_pay_old_pwd1)
    AppCompatEditText forgetPayOldPwd1;
    @BindView(R.id.forget_pay_new_pwd1)
    AppCompatEditText forgetPayNewPwd1;
    @BindView(R.id.forget_pay_again_pwd1)
    AppCompatEditText forgetPayAgainPwd1;
    @BindView(R.id.forget_password)
    TextView forgetPassword;
    @BindView(R.id.update_password_lay)
    LinearLayout updatePasswordLay;
    @BindView(R.id.update_paypassword_lay)
    LinearLayout updatePaypasswordLay;

    /**
     * Created in init and started only after a successful code request in either mode. It is
     * cancelled in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * True from a successful code send until the timer's onFinish. While it is true, get-code taps
     * return early.
     */
    private boolean counting;
    /**
     * Read once in init from the "type" extra and compared by value in onClick. It decides which
     * inputs are validated and which request is sent.
     */
    private String mType;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_update_pay_pass_word;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        mType = getIntent().getStringExtra("type");

        // Login mode also hides the forgot-password link. Payment mode leaves that link's
        // visibility as inflated.
        if("updatePassword".equals(mType)){
            commonTitle.setText("修改登录密码");
            updatePaypasswordLay.setVisibility(View.GONE);
            updatePasswordLay.setVisibility(View.VISIBLE);
            forgetPassword.setVisibility(View.GONE);
        }else if("updatePayPassword".equals(mType)){
            commonTitle.setText("修改支付密码");
            updatePaypasswordLay.setVisibility(View.VISIBLE);
            updatePasswordLay.setVisibility(View.GONE);
        }

        // Same 60 s countdown at 1 s ticks. Integer division truncates the seconds, so 30400 ms
        // left shows 30.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                forgetPayGetCodeTv.setText(l/1000+"秒后重新获取");
            }

            @Override
            public void onFinish() {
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

    @OnClick({R.id.common_back,R.id.forget_pay_getCode, R.id.forget_pay_submit,R.id.forget_password})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.forget_pay_getCode:
                // The same flag guards both code requests, so a running countdown blocks a new
                // request in either mode.
                if (counting) {
                    return;
                }
                if("updatePassword".equals(mType)){
                    getCode();
                }else if("updatePayPassword".equals(mType)){
                    getPayCode();
                }
                break;
            case R.id.forget_password:
                // Moves to ForgetPayPassWordActivity through skipActivity and finishes this screen
                // so it is not left underneath.
                skipActivity(ForgetPayPassWordActivity.class);
                finish();
                break;
            case R.id.forget_pay_submit:
                if("updatePassword".equals(mType)){
                    // Login mode passes all three entries, including the old password, through
                    // FileUtil.isPwd. Whichever fails first shows the same rule message, and only
                    // then do the match and code checks run.
                    if(!FileUtil.isPwd(forgetPayOldPwd1.getText().toString().trim())){
                        forgetPayError.setText("最少8位，需要字母（包含大小写）数字/特殊字符中至少两种（^ $ . * + - ? = ! :）");
                        return;
                    }
                    if(!FileUtil.isPwd(forgetPayNewPwd1.getText().toString().trim())){
                        forgetPayError.setText("最少8位，需要字母（包含大小写）数字/特殊字符中至少两种（^ $ . * + - ? = ! :）");
                        return;
                    }
                    if(!FileUtil.isPwd(forgetPayAgainPwd1.getText().toString().trim())){
                        forgetPayError.setText("最少8位，需要字母（包含大小写）数字/特殊字符中至少两种（^ $ . * + - ? = ! :）");
                        return;
                    }
                    if(!(forgetPayNewPwd1.getText().toString().trim().equals(forgetPayAgainPwd1.getText().toString().trim()))){
                        forgetPayError.setText("两次输入密码不一致");
                        return;
                    }
                    if(TextUtils.isEmpty(forgetPayCode.getText().toString().trim())){
                        forgetPayError.setText("验证码不能为空");
                        return;
                    }
                    updateSubmit();
                }else if("updatePayPassword".equals(mType)){
                    // Payment mode checks only that the entries are not empty, with no format
                    // rule, before the match and code checks.
                    if(TextUtils.isEmpty(forgetPayOldPwd.getText().toString().trim())){
                        forgetPayError.setText("旧密码不能为空");
                        return;
                    }
                    if(TextUtils.isEmpty(forgetPayNewPwd.getText().toString().trim())){
                        forgetPayError.setText("新密码不能为空");
                        return;
                    }
                    if(TextUtils.isEmpty(forgetPayAgainPwd.getText().toString().trim())){
                        forgetPayError.setText("确认密码不能为空");
                        return;
                    }
                    // Trimmed strings are compared, so trailing spaces in either entry do not
                    // cause a mismatch.
                    if(!(forgetPayNewPwd.getText().toString().trim().equals(forgetPayAgainPwd.getText().toString().trim()))){
                        forgetPayError.setText("两次输入密码不一致");
                        return;
                    }
                    if(TextUtils.isEmpty(forgetPayCode.getText().toString().trim())){
                        forgetPayError.setText("验证码不能为空");
                        return;
                    }
                    updatePaySubmit();
                }

                break;
        }
    }

    private void getCode(){
        Map<String, String> map = new HashMap<>();
        map.put("busType","modify_password");
        RxNetWorkUtil.getSendCode(this,map, new MyObserver(this,true) {

            @Override
            public void onSuccess(Object data) {
                BaseReponse demo = (BaseReponse) data;
                // Only code 0 starts the countdown. Here a failure is written to the error label,
                // whereas getPayCode shows a toast instead.
                if(demo.code == 0){
                    counting = true;
                    timer.start();
                }else {
                    forgetPayError.setText("验证码发送失败");
                }
            }

            @Override
            public void onFailure(Throwable e, String s) {

            }
        });
    }

    private void updateSubmit(){
        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each of the three login entries is encrypted on its own with the same key and
        // Base64-encoded. The confirmation is sent too, as password2, and the verification code
        // goes as plain text.
        byte[] encryStr = CommonUtils.encryptData(forgetPayOldPwd1.getText().toString().trim().getBytes(), publicKey);
        byte[] encryStr1 = CommonUtils.encryptData(forgetPayNewPwd1.getText().toString().trim().getBytes(), publicKey);
        byte[] encryStr2 = CommonUtils.encryptData(forgetPayAgainPwd1.getText().toString().trim().getBytes(), publicKey);

        String oldPass = Base64Utils.encode(encryStr);
        String password = Base64Utils.encode(encryStr1);
        String password2 = Base64Utils.encode(encryStr2);

        Map<String, String> map = new HashMap<>();
        map.put("oldPassword",oldPass);
        map.put("password",password);
        map.put("password2",password2);
        map.put("verifyCode",forgetPayCode.getText().toString().trim());
        RxNetWorkUtil.updatePassword(this,map, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity entity = (BaseEntity) o;
                Toaster.show("密码修改成功");
                // Success shows a toast and closes the screen without reloading user info. The
                // empty onFailure leaves the screen open with its inputs intact.
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {

            }
        });
    }

    private void updatePaySubmit(){
        // The trimmed values are read once, and they match the strings the submit checks compared.
        String old = forgetPayOldPwd.getText().toString().trim();
        String newPass = forgetPayNewPwd.getText().toString().trim();
        String again = forgetPayAgainPwd.getText().toString().trim();

        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] encryStr = CommonUtils.encryptData(old.getBytes(), publicKey);
        byte[] encryStr1 = CommonUtils.encryptData(newPass.getBytes(), publicKey);
        byte[] encryStr2 = CommonUtils.encryptData(again.getBytes(), publicKey);

        String oldPass = Base64Utils.encode(encryStr);
        String password = Base64Utils.encode(encryStr1);
        String password2 = Base64Utils.encode(encryStr2);

        Map<String, String> map = new HashMap<>();
        // Payment mode uses the oldPayPassword, payPassword and payPassword2 keys with the
        // updatePayPassword endpoint. These parallel the login keys that updateSubmit sends.
        map.put("oldPayPassword",oldPass);
        map.put("payPassword",password);
        map.put("payPassword2",password2);
        map.put("verifyCode",forgetPayCode.getText().toString().trim());
        RxNetWorkUtil.updatePayPassword(this,map, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity entity = (BaseEntity) o;
                Toaster.show("支付密码修改成功");
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {

            }
        });
    }

    private void getPayCode(){
        Map<String, String> map = new HashMap<>();
        // This differs from getCode only in its busType and in reporting a failed send with a
        // toast rather than the error label.
        map.put("busType","modify_pay_password");
        RxNetWorkUtil.getSendCode(this,map, new MyObserver(this,true) {

            @Override
            public void onSuccess(Object data) {
                BaseReponse demo = (BaseReponse) data;
                if(demo.code == 0){
                    counting = true;
                    timer.start();
                }else {
                    toast("验证码发送失败");
                }
            }

            @Override
            public void onFailure(Throwable e, String s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks no longer update forgetPayGetCodeTv after
        // destruction.
        timer.cancel();
    }
}
