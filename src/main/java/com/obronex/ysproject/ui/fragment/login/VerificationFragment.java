/*
 * Runs SMS-code login in two stages. The first stage validates the number and requests a code. A
 * successful send reveals the code input, relabels the second button to "确定" and starts a
 * 60-second countdown. The counting flag blocks repeat sends while the countdown runs. The second
 * button's current label picks its action: it submits the code once relabeled and sends a code
 * otherwise. A successful code login stores the token, starts IM login, then fetches the profile,
 * resets the countdown, broadcasts "loginSuccess" and finishes.
 */
package com.obronex.ysproject.ui.fragment.login;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.LoginBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.MessageEvent;

import java.util.HashMap;
import java.util.Map;

public class VerificationFragment extends MyFragment {
    @BindView(R.id.verifiacate_user_phonenumber)
    AppCompatEditText verifiacateUserPhonenumber;
    @BindView(R.id.verficate_code_text)
    AppCompatTextView verficateCodeText;
    @BindView(R.id.verficate_code_lay)
    FrameLayout verficateCodeLay;
    @BindView(R.id.login_verficate_error_text)
    AppCompatTextView loginVerficateErrorText;
    @BindView(R.id.verficate_input_code)
    AppCompatEditText verficateInputCode;
    @BindView(R.id.verificate_getcode_text)
    AppCompatTextView verificateGetcodeText;
    @BindView(R.id.verificate_getcode_lay)
    FrameLayout verificateGetcodeLay;
    @BindView(R.id.login_verficate_input_verfiacate_layout)
    LinearLayout loginVerficateInputVerfiacateLayout;
    @BindView(R.id.verficate_remind)
    AppCompatTextView verficateRemind;

    /**
     * Created in initData, so initData must run before onClick or onDestroy dereference it.
     */
    private CountDownTimer timer;
    /**
     * Set true only after a successful send. It goes back to false when the countdown finishes or
     * the profile loads, and while true, taps on the code layout are ignored.
     */
    private boolean counting;


    public static VerificationFragment getInstance() {
        return new VerificationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verification;
    }

    @Override
    protected void initData() {
        // Runs 60000 ms with a tick every 1000 ms. The label shows whole seconds by integer
        // division, for example 58500 ms remaining gives "58".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verficateCodeText.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing the flag here is what lets the next tap on the code layout request a
                // new code.
                counting = false;
                verficateCodeText.setText("重新获取验证码");
            }
        };
    }


    @OnClick({R.id.verficate_code_lay, R.id.verificate_getcode_lay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verficate_code_lay:
                // Swallows resend taps during the countdown so a second code cannot be requested
                // early.
                if (counting) {
                    return;
                }
                if (!FileUtil.isMobile(verifiacateUserPhonenumber.getText().toString().trim())) {
                    // A bad number hides the code-entry row and shows the error instead.
                    loginVerficateInputVerfiacateLayout.setVisibility(View.GONE);
                    loginVerficateErrorText.setVisibility(View.VISIBLE);
                    loginVerficateErrorText.setText("请输入正确的手机号码");
                    return;
                }
                sendVerficateCode();
                break;
            case R.id.verificate_getcode_lay:
                // The label doubles as state. It becomes "确定" only in sendVerficateCode's success
                // path, so any change to that text must match here.
                if ("确定".equals(verificateGetcodeText.getText().toString().trim())) {
                    // Codes shorter than 6 trimmed characters are rejected locally. Longer ones
                    // are left to the server.
                    if (verficateInputCode.getText().toString().trim().length() < 6) {
                        loginVerficateErrorText.setVisibility(View.VISIBLE);
                        loginVerficateErrorText.setText("验证码输入有误，请核对后重新输入");
                        return;
                    }
                    loginVerficateErrorText.setVisibility(View.GONE);
                    // Same consent gate as password login: without the flag, only the dialog's
                    // "agree" callback submits the code.
                    if (!UserUtils.getInstance(mActivity).getBooleanValue("WEATHER_ALLOW_PRIVACY")) {
                        new CommonDailog(mActivity, "服务协议与隐私保护", "#00CABD", "不同意", "同意", "为了更好的保障您的合法权益，请您阅读并同意以下协议《用户注册协议》《乙十隐私政策》", false) {

                            @Override
                            public void onResult(String data) {
                                VerificationFragment.this.verificateLogin(VerificationFragment.this.verficateInputCode.getText().toString().trim());
                            }

                            @Override
                            public void onCancel() {
                                Toaster.show("请阅读并获取相关协议");
                                CommonUtils.hideKeyboard(VerificationFragment.this.verficateInputCode);
                                // Declining posts a "privacy" event on the bus instead of logging
                                // in.
                                EventBusUtils.post(new MessageEvent("privacy","privacy"));
                            }
                        }.show();
                        return;
                    }
                    verificateLogin(verficateInputCode.getText().toString().trim());
                } else {
                    // Before any code was sent, this button also sends one, after the same number
                    // check as the code layout.
                    if (!FileUtil.isMobile(verifiacateUserPhonenumber.getText().toString().trim())) {
                        loginVerficateInputVerfiacateLayout.setVisibility(View.GONE);
                        loginVerficateErrorText.setVisibility(View.VISIBLE);
                        loginVerficateErrorText.setText("请输入正确的手机号码");
                        return;
                    }
                    sendVerficateCode();
                }
                break;
        }
    }

    private void sendVerficateCode() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", verifiacateUserPhonenumber.getText().toString().trim());
        // busType "login" marks the code request as being for sign-in.
        map.put("busType", "login");
        RxNetWorkUtil.getSendCode(this, map, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object o) {
                BaseReponse baseReponse = (BaseReponse) o;
                // A non-zero code only shows a toast. The UI stays as it was and counting stays
                // false, so the user can retry at once.
                if (baseReponse.code == 0) {
                    verficateRemind.setVisibility(View.INVISIBLE);
                    loginVerficateErrorText.setVisibility(View.GONE);
                    loginVerficateInputVerfiacateLayout.setVisibility(View.VISIBLE);
                    verificateGetcodeText.setText("确定");
                    // The flag is raised before the timer starts, so a tap arriving during the
                    // first tick is already blocked.
                    counting = true;
                    timer.start();
                } else {
                    VerificationFragment.this.toast("验证码发送失败");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void verificateLogin(String verificate) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", verifiacateUserPhonenumber.getText().toString().trim());
        map.put("verifyCode", verificate);
        // The invite code and share log come from values stored earlier in UserUtils and are sent
        // with every code login.
        map.put("inviteCode", UserUtils.getInstance(mActivity).getValue("USER_INVITECODE"));
        map.put("shareLog", UserUtils.getInstance(mActivity).getValue("USER_INVITECODE_LOG"));
        // the one-time code is masked before logging
        Map<String, String> logMap = new HashMap<>(map);
        logMap.put("verifyCode", "***");
        Log.e("LoginMap", new Gson().toJson(logMap));
        RxNetWorkUtil.getVerficateLogin(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object o) {
                LoginBean loginBean = (LoginBean) o;
                if (loginBean.code == 0) {
                    UserUtils.getInstance(MyApp.getInstance()).saveValue("LOGIN_TOKEN", loginBean.data.token);
                    MyApp.loginIM();
                    VerificationFragment.this.getUserInfo(loginBean.data.newRegiste);
                } else {
                    // A failed code login shows the server's msg text instead of a fixed message.
                    VerificationFragment.this.toast(loginBean.msg);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void getUserInfo(boolean go) {
        RxNetWorkUtil.getUserGet(this, new HashMap(), new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity baseEntity = (BaseEntity) o;
                // Resets the label, the entered code, the timer and the flag before finishing, so
                // the countdown cannot keep touching these views afterwards.
                verficateCodeText.setText("获取验证码");
                verficateInputCode.setText("");
                timer.cancel();
                counting = false;
                UserInfoUtils.saveUserInfo(VerificationFragment.this.mActivity, baseEntity);
                Log.e("aa", getClass().getSimpleName() + "成功发送------------------->>>" + "loginSuccess");
                LoginObserverManager.getInstance().sendMsg("loginSuccess");
                VerificationFragment.this.finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Cancelling on destroy stops pending ticks from updating a destroyed fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
