/*
 * Binds a mobile number to the account: the user requests an SMS code, waits out a 60-second
 * countdown before another request, then submits the number, the code and the stored invite
 * values. On success the code logs in to IM, fetches and saves the user profile, broadcasts
 * "loginSuccess", and finishes any open LoginActivity along with this screen. Leaving by the back
 * button or back key clears the stored LOGIN_TOKEN and INVITE_GOODID, and onDestroy cancels the
 * timer and clears INVITE_GOODID again.
 */
package com.obronex.ysproject.ui.user.binmobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinMobileActivity extends MyActivity {


    @BindView(R.id.bind_mobile_phone)
    AppCompatEditText bindMobilePhone;
    @BindView(R.id.bind_mobile_code)
    AppCompatEditText bindMobileCode;
    @BindView(R.id.bind_mobile_error)
    TextView bindMobileError;
    @BindView(R.id.bind_mobile_getCode)
    FrameLayout bindMobileGetCode;
    @BindView(R.id.bind_mobile_submit)
    FrameLayout bindMobileSubmit;
    @BindView(R.id.bind_mobile_getCodeTv)
    TextView bindMobileGetCodeTv;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    /**
     * Runs for 60 seconds with one-second ticks and is started only after the server confirms that
     * the code was sent.
     */
    private CountDownTimer timer;
    /**
     * True from a successful send until the timer finishes; while true, taps on the get-code
     * button are ignored.
     */
    private boolean counting;
    private String mBusType;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_bin_mobile;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitle.setText("绑定手机号码");
        // A missing "busType" extra becomes an empty string, so the field is never null.
        mBusType = getIntent().getStringExtra("busType") != null ? getIntent().getStringExtra("busType") : "";
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59980 ms left shows as 59 seconds.
                bindMobileGetCodeTv.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                counting = false;
                bindMobileGetCodeTv.setText("重新获取验证码");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back, R.id.bind_mobile_getCode, R.id.bind_mobile_submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                // Leaving by the title-bar back button clears the same stored values as the back
                // key.
                UserUtils.getInstance(this).saveValue("LOGIN_TOKEN", "");
                UserUtils.getInstance(this).saveValue("INVITE_GOODID", "");
                finish();
                break;
            case R.id.bind_mobile_getCode:
                if (counting) {
                    return;
                }
                // The phone number is checked before any request is sent; an invalid number only
                // shows an error message.
                if (!FileUtil.isMobile(bindMobilePhone.getText().toString().trim())) {
                    bindMobileError.setText("请输入正确手机号码");
                    return;
                }
                sendVerficateCode();
                break;
            case R.id.bind_mobile_submit:
                // The number is checked first and then the code, so only the first problem found
                // is shown.
                if (!FileUtil.isMobile(bindMobilePhone.getText().toString().trim())) {
                    bindMobileError.setText("请输入正确手机号码");
                    return;
                }
                if (TextUtils.isEmpty(bindMobileCode.getText().toString().trim())) {
                    bindMobileError.setText("请输入验证码");
                    return;
                }
                submit();
                break;
        }
    }

    private void submit() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", bindMobilePhone.getText().toString().trim());
        map.put("verifyCode", bindMobileCode.getText().toString().trim());
        // The invite code and share log come from values kept by UserUtils.
        map.put("inviteCode", UserUtils.getInstance(this).getValue("USER_INVITECODE"));
        map.put("shareLog", UserUtils.getInstance(this).getValue("USER_INVITECODE_LOG"));
        RxNetWorkUtil.getBindMobile(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object response) {
                BaseEntity base = (BaseEntity) response;
                // IM login starts before the profile request, and the bind response is passed
                // along so its setPassword flag can be checked later.
                MyApp.loginIM();
                getUserInfo(base);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void sendVerficateCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", bindMobilePhone.getText().toString().trim());
        params.put("busType", "bind_mobile");
        RxNetWorkUtil.getSendCode(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object response) {
                BaseReponse base = (BaseReponse) response;
                // A response code of 0 means the code was sent; only then does the countdown
                // start, and any other code shows a toast and leaves the button usable.
                if (base.code == 0) {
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

    /**
     * base is the bind response and base1 is the freshly fetched profile; only base1 is saved,
     * while setPassword is read from base.
     */
    private void getUserInfo(final BaseEntity base) {
        RxNetWorkUtil.getUserGet(this, new HashMap(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity base1 = (BaseEntity) entity;
                UserInfoUtils.saveUserInfo(BinMobileActivity.this, base1);

                // When setPassword is false, finish() is called here, but the method does not
                // return, so the broadcast and the LoginActivity cleanup below still run.
                if (base.data.setPassword == false) {
                    finish();
                }
                LoginObserverManager.getInstance().sendMsg("loginSuccess");

                // Every tracked activity whose exact class is LoginActivity is finished;
                // subclasses are not matched by this comparison.
                List<Activity> ts = ActivityManagerUtils.getInstance().getAllactivity();
                for (Activity a : ts) {
                    if (a.getClass() == LoginActivity.class) {
                        a.finish();
                    }
                }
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
        // Cancelling stops pending ticks from updating the countdown text after the screen is
        // destroyed.
        timer.cancel();
        UserUtils.getInstance(this).saveValue("INVITE_GOODID", "");
    }

    // The back key clears the pending login token and leaves this screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            UserUtils.getInstance(this).saveValue("LOGIN_TOKEN", "");
            UserUtils.getInstance(this).saveValue("INVITE_GOODID", "");
            finish();
            // Returning true consumes the key, so the default back handling in the superclass does
            // not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
