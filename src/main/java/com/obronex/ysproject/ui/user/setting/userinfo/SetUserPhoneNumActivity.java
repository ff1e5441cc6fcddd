/*
 * Changes the account's phone number in two steps: requesting a verification code for the typed
 * number, then submitting the number and code together. A successful code request starts a
 * 60-second countdown shown on the get-code button. The counting flag is set on that success and
 * cleared when the countdown ends, and while it is set, further code requests are blocked. The
 * timer is created in init and cancelled in onDestroy, and a successful update closes the screen.
 */
package com.obronex.ysproject.ui.user.setting.userinfo;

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

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class SetUserPhoneNumActivity extends MyActivity {
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.set_phone_number)
    AppCompatEditText setPhoneNumber;
    @BindView(R.id.set_phone_code)
    AppCompatEditText setPhoneCode;
    @BindView(R.id.set_phone_getCode)
    FrameLayout setPhoneGetCode;
    @BindView(R.id.set_phone_getCode_text)
    TextView setPhoneGetCodeText;
    @BindView(R.id.set_phone_error)
    TextView setPhoneError;
    @BindView(R.id.set_phone_submit)
    FrameLayout setPhoneSubmit;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this,R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("修改手机号");
        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.color_white));

        // Counts down 60 000 ms in 1 000 ms steps; it is started only by sendVerficateCode after
        // the server answers with code 0.
        timer =  new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so for example 59 400 ms left is shown as 59.
                setPhoneGetCodeText.setText(millisUntilFinished / 1000
                        + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing the flag lets the next get-code tap send a request again, and the label
                // changes to invite a retry.
                counting = false;
                setPhoneGetCodeText.setText("重新获取验证码");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_set_user_phone_num;
    }

    @OnClick({R.id.common_back,R.id.set_phone_getCode,R.id.set_phone_submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.set_phone_getCode:
                // While the countdown runs, taps on the get-code button are ignored without any
                // message.
                if (counting) {
                    return;
                }
                // The number must pass FileUtil.isMobile before a code is requested; problems are
                // shown in the inline error view rather than as a toast.
                if (!FileUtil.isMobile(setPhoneNumber.getText().toString().trim())){
                    setPhoneError.setText("请输入正确的手机号码");
                    return;
                }
                setPhoneError.setText("");
                sendVerficateCode();
                break;
            case R.id.set_phone_submit:
                // Submit checks only that the number is non-empty, not its isMobile format.
                if (TextUtils.isEmpty(setPhoneNumber.getText().toString().trim())){
                    setPhoneError.setText("请输入正确的手机号码");
                    return;
                }
                // Each passing check clears the previous inline error so a stale message does not
                // linger.
                setPhoneError.setText("");
                if (TextUtils.isEmpty(setPhoneCode.getText().toString().trim())){
                    setPhoneError.setText("验证码不能为空");
                    return;
                }
                setPhoneError.setText("");
                Map<String,String> map = new HashMap<>();
                map.put("mobile",setPhoneNumber.getText().toString().trim());
                map.put("verifyCode",setPhoneCode.getText().toString().trim());

                // The request carries the trimmed number and code under mobile and verifyCode; on
                // success the screen closes, and on failure it stays open with the inputs kept.
                RxNetWorkUtil.updateMobile(SetUserPhoneNumActivity.this, map, new MyObserver<BaseEntity>(this,true) {
                    @Override
                    public void onSuccess(BaseEntity demo) {
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {

                    }
                });
                break;
        }
    }

    /**
     * Created in init and used by the click handler, the send callback and onDestroy.
     */
    private CountDownTimer timer ;
    /**
     * True from a successful code request until the countdown finishes; it stops repeated sends.
     */
    private boolean counting;

    /**
     * 发送验证码
     */
    private void sendVerficateCode() {
        Map<String,String> map = new HashMap<>();
        map.put("mobile",setPhoneNumber.getText().toString().trim());
        // busType tells the code request its purpose, here bind_mobile, alongside the trimmed
        // number.
        map.put("busType","bind_mobile");
        RxNetWorkUtil.getSendCode(SetUserPhoneNumActivity.this, map, new MyObserver<BaseReponse>(this,true) {
            @Override
            public void onSuccess(BaseReponse demo) {
                // A response code of 0 counts as sent; any other value shows an inline error and
                // leaves the button usable, since counting stays false.
                if (demo.code == 0){
                    counting = true;
                    timer.start();
                }else {
                    setPhoneError.setText("验证码发送失败");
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
        // Cancelling stops pending ticks from writing to the button label after the screen is
        // destroyed.
        timer.cancel();
    }
}
