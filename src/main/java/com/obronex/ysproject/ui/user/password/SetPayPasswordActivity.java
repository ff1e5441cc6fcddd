/*
 * Lets the user set a payment password by entering it twice and adding a verification code
 * requested from the server. Tapping get-code sends busType set_pay_password through
 * RxNetWorkUtil.getSendCode. When the server answers with code 0, a 60-second CountDownTimer
 * starts, and the counting flag blocks further requests until the timer finishes. Submit checks
 * the fields locally, RSA-encrypts both password entries with the key from CommonUtils,
 * Base64-encodes them and posts them with the code. On success it reloads the user record, stores
 * it through UserInfoUtils and then finishes.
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
import androidx.appcompat.widget.AppCompatTextView;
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
import com.obronex.ysproject.utils.UserInfoUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class SetPayPasswordActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.setpay_paypwd)
    AppCompatEditText setpayPaypwd;
    @BindView(R.id.setpay_repaypwd)
    AppCompatEditText setpayRepaypwd;
    @BindView(R.id.setpay_etCode)
    AppCompatEditText setpayEtCode;
    @BindView(R.id.setpay_code_tv)
    AppCompatTextView setpayCodeTv;
    @BindView(R.id.setpay_getcode)
    FrameLayout setpayGetcode;
    @BindView(R.id.setpay_submit)
    FrameLayout setpaySubmit;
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
    @BindView(R.id.setpwd_error_tv)
    TextView setpwdErrorTv;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    /**
     * Created in init and started only after a successful code request. It is cancelled in
     * onDestroy so its callbacks stop writing to setpayCodeTv once the screen is gone.
     */
    private CountDownTimer timer;
    /**
     * Set true when a code is sent successfully and cleared in onFinish. While it is true, taps on
     * the get-code button are ignored.
     */
    private boolean counting;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        // The title comes from the launching Intent's "title" extra. If the extra is absent,
        // getStringExtra returns null and the title view shows no text.
        String title = getIntent().getStringExtra("title");

        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText(title);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        // Runs for 60 s and ticks every 1 s. onTick shows the whole seconds left by integer
        // division, so 42750 ms left shows 42.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                setpayCodeTv.setText(l/1000+"秒后重新获取");
            }

            @Override
            public void onFinish() {
                counting = false;
                setpayCodeTv.setText("重新获取验证码");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handler; init reads several of these
        // bound views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back, R.id.setpay_getcode, R.id.setpay_submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.setpay_getcode:
                // A running countdown means a code was just sent, so the tap returns without
                // sending another request.
                if (counting) {
                    return;
                }
                getsetPayCode();
                break;
            case R.id.setpay_submit:
                // Checks run in this order and stop at the first failure, writing its message into
                // setpwdErrorTv. The comparison uses trimmed text, so "1234 " and "1234" count as
                // equal.
                if(TextUtils.isEmpty(setpayPaypwd.getText().toString().trim())){
                    setpwdErrorTv.setText("密码不能为空");
                    return;
                }
                if(TextUtils.isEmpty(setpayRepaypwd.getText().toString().trim())){
                    setpwdErrorTv.setText("确认密码不能为空");
                    return;
                }
                if(!(setpayRepaypwd.getText().toString().trim().equals(setpayPaypwd.getText().toString().trim()))){
                    setpwdErrorTv.setText("两次输入密码不一致");
                    return;
                }
                if(TextUtils.isEmpty(setpayEtCode.getText().toString().trim())){
                    setpwdErrorTv.setText("验证码不能为空");
                    return;
                }
                setPayPwd();
                break;
        }
    }

    private void getsetPayCode(){
        Map<String, String> map = new HashMap<>();
        map.put("busType","set_pay_password");
        RxNetWorkUtil.getSendCode(this,map, new MyObserver(this,true) {

            @Override
            public void onSuccess(Object data) {
                BaseReponse demo = (BaseReponse) data;
                // Only code 0 counts as sent. Any other code leaves counting false, so the user
                // can tap again at once.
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

    private void setPayPwd(){
        RSAPublicKey publicKey = null;
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each entry is encrypted separately with the same public key and then Base64-encoded. The
        // server receives them as payPassword and payPassword2, and the verification code is sent
        // as plain text.
        byte[] encryStr = CommonUtils.encryptData(setpayPaypwd.getText().toString().trim().getBytes(), publicKey);
        byte[] encryStr2 = CommonUtils.encryptData(setpayRepaypwd.getText().toString().trim().getBytes(), publicKey);

        String encode = Base64Utils.encode(encryStr);
        String encode2 = Base64Utils.encode(encryStr2);

        Map<String, String> map = new HashMap<>();
        map.put("payPassword",encode);
        map.put("payPassword2",encode2);
        map.put("verifyCode",setpayEtCode.getText().toString().trim());

        RxNetWorkUtil.getSetPayPwd(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                Toaster.show("支付密码设置成功");
                // After the change, the stored user info is refreshed from the server. finish() is
                // called only inside that request's success callback.
                getUserInfo();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {

            }
        });
    }

    private void getUserInfo(){
        RxNetWorkUtil.getUserGet(this, new HashMap(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object o) {
                // The response is cast to BaseEntity and saved as it is, with this activity as the
                // context.
                BaseEntity model = (BaseEntity) o;
                UserInfoUtils.saveUserInfo(SetPayPasswordActivity.this,model);
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so onTick and onFinish no longer touch views of the destroyed
        // activity.
        timer.cancel();
    }
}
