/*
 * Runs password login. The login tap first checks the trimmed mobile number with
 * FileUtil.isMobile, then requires the stored WEATHER_ALLOW_PRIVACY flag or the user's agreement
 * in a consent dialog. Only then does login() encrypt the password and post it together with the
 * number. A zero result code saves the token under LOGIN_TOKEN and starts the IM login.
 * getUserInfo then fetches and stores the profile, broadcasts "loginSuccess" and finishes the
 * host, so these steps run strictly in sequence inside nested success callbacks.
 */
package com.obronex.ysproject.ui.fragment.login;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.LoginBean;
import com.obronex.ysproject.ui.login.ForgetActivity;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.MessageEvent;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class PasswordFragment extends MyFragment {

    /**
     * Holds the only inline error on this screen, the invalid-number message; it is set back to
     * INVISIBLE once the number passes.
     */
    @BindView(R.id.login_pwd_error_text)
    AppCompatTextView loginPwdErrorText;
    @BindView(R.id.verifiacate_user_phonenumber)
    AppCompatEditText verifiacateUserPhonenumber;
    @BindView(R.id.pwd_password)
    AppCompatEditText pwdPassword;
    @BindView(R.id.pwd_forgetpwd)
    AppCompatTextView pwdForgetpwd;
    @BindView(R.id.pwd_login)
    FrameLayout pwdLogin;

    /**
     * Takes no arguments and returns a fresh fragment on each call.
     */
    public static PasswordFragment getInstance() {
        return new PasswordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_password;
    }

    @Override
    protected void initData() {

    }


    /**
     * One handler serves both bound views, branching on the clicked view's id.
     */
    @OnClick({R.id.pwd_forgetpwd, R.id.pwd_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pwd_forgetpwd:
                //忘记密码
                skipActivity(ForgetActivity.class);
                break;
            case R.id.pwd_login:
                // An invalid number shows the error and returns, so no consent prompt or request
                // happens.
                if (!FileUtil.isMobile(verifiacateUserPhonenumber.getText().toString().trim())) {
                    loginPwdErrorText.setVisibility(View.VISIBLE);
                    loginPwdErrorText.setText("手机号码有误，请重新输入");
                    return;
                }
                // INVISIBLE rather than GONE keeps the error row's space, so the layout does not
                // shift between attempts.
                loginPwdErrorText.setVisibility(View.INVISIBLE);
                // When the consent flag is not set, the dialog decides instead of a direct login.
                // Nothing in this class stores the flag, so only the dialog's callbacks move
                // things on.
                if (!UserUtils.getInstance(mActivity).getBooleanValue("WEATHER_ALLOW_PRIVACY")) {
                    new CommonDailog(mActivity, "服务协议与隐私保护", "#00CABD", "不同意", "同意", "为了更好的保障您的合法权益，请您阅读并同意以下协议《用户注册协议》《乙十隐私政策》", false) {

                        @Override
                        public void onResult(String data) {
                            // Agreeing proceeds straight to the same login() used when consent was
                            // already given.
                            PasswordFragment.this.login();
                        }

                        @Override
                        public void onCancel() {
                            Toaster.show("请阅读并获取相关协议");
                            CommonUtils.hideKeyboard(PasswordFragment.this.loginPwdErrorText);
                            // Declining hides the keyboard and posts a "privacy" MessageEvent for
                            // an event-bus subscriber to react to.
                            EventBusUtils.post(new MessageEvent("privacy","privacy"));
                        }
                    }.show();
                    // Returning here keeps login from running before the user answers the dialog.
                    return;
                }
                login();
                break;
        }
    }

    private void login() {
        RSAPublicKey publicKey = null;
        String encryped = "";
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trimmed password's bytes are encrypted with the loaded public key. They are then
        // Base64-encoded, so the ciphertext can travel as a string value in the form map.
        encryped = Base64Utils.encode(CommonUtils.encryptData(pwdPassword.getText().toString().trim().getBytes(), publicKey));
        Map<String, String> map = new HashMap<>();
        map.put("mobile", verifiacateUserPhonenumber.getText().toString().trim());
        map.put("password", encryped);
        RxNetWorkUtil.getLogin(this, map, new MyObserver(mActivity, true) {

            @Override
            public void onSuccess(Object o) {
                LoginBean loginBean = (LoginBean) o;
                // Only code 0 counts as success. The token is stored through the application-wide
                // UserUtils instance before the profile request is made.
                if (loginBean.code == 0) {
                    //成功登录之后的token保存进入共享参数
                    UserUtils.getInstance(MyApp.getInstance()).saveValue("LOGIN_TOKEN", loginBean.data.token);
                    MyApp.loginIM();
                    PasswordFragment.this.getUserInfo(loginBean.data.newRegiste);

                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Requests the profile with an empty parameter map. The success callback saves it via
     * UserInfoUtils, notifies LoginObserverManager listeners with "loginSuccess" and then closes
     * the hosting screen.
     */
    private void getUserInfo(boolean go) {
        RxNetWorkUtil.getUserGet(this, new HashMap(), new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity baseEntity = (BaseEntity) o;
                UserInfoUtils.saveUserInfo(PasswordFragment.this.mActivity, baseEntity);
                Log.e("aa", getClass().getSimpleName() + "成功发送------------------->>>" + "loginSuccess");
                LoginObserverManager.getInstance().sendMsg("loginSuccess");
                PasswordFragment.this.finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
