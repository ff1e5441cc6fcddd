/*
 * Login screen that shows an SMS-code login fragment and a password login fragment inside
 * login_frame, and also offers WeChat and QQ login through UmengClient. Third-party login goes
 * ahead only when the stored WEATHER_ALLOW_PRIVACY flag is true; otherwise an agreement dialog has
 * to be accepted first. QQ results come back through onSucceed, and WeChat codes come back through
 * the LoginObserverManager update callback. Both paths post the code to the server and save
 * LOGIN_TOKEN. They then either open BinMobileActivity when no mobile is bound, or fetch user
 * info, broadcast "loginSuccess" and finish. init registers with EventBus and the observer
 * manager, and onDestroy unregisters both.
 */
package com.obronex.ysproject.ui.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.dialog.LoadingDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.fragment.login.PasswordFragment;
import com.obronex.ysproject.ui.fragment.login.VerificationFragment;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.binmobile.BinMobileActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.QrResolution;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.MessageEvent;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.utils.umeng.Platform;
import com.obronex.ysproject.utils.umeng.UmengClient;
import com.obronex.ysproject.utils.umeng.UmengLogin;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends MyActivity implements UmengLogin.OnLoginListener, ObserverListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.login_frame)
    FrameLayout loginFrame;
    @BindView(R.id.login_verficate_title)
    TextView loginVerficateTitle;
    @BindView(R.id.login_verficate_line)
    View loginVerficateLine;
    @BindView(R.id.login_verficate)
    LinearLayout loginVerficate;
    @BindView(R.id.login_pwd_title)
    TextView loginPwdTitle;
    @BindView(R.id.login_pwd_line)
    View loginPwdLine;
    @BindView(R.id.login_pwd)
    LinearLayout loginPwd;
    @BindView(R.id.login_wechat)
    LinearLayout loginWechat;
    @BindView(R.id.login_qq)
    LinearLayout loginQq;
    @BindView(R.id.login_privacy_check)
    FrameLayout loginPrivacyCheck;
    @BindView(R.id.login_privacy_check_image)
    ImageView loginPrivacyCheckImage;
    @BindView(R.id.login_privacy_layout)
    LinearLayout loginPrivacyLayout;
    @BindView(R.id.login_protocol)
    AppCompatTextView loginProtocol;
    @BindView(R.id.login_privacy)
    AppCompatTextView loginPrivacy;

    private FragmentTransaction transaction;
    /**
     * Starts as a plain Fragment that is neither of the two login fragments, so the first
     * curtFragment call always takes the add branch; afterwards it holds whichever login fragment
     * is visible.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Mirrors the privacy checkbox; it starts false, and every toggle writes it to
     * WEATHER_ALLOW_PRIVACY.
     */
    private boolean isChecked;

    /**
     * Created just before each UmengClient.login call and cancelled when a QQ result or a WeChat
     * observer message arrives; update also uses its non-null state to recognise a third-party
     * login started from this screen.
     */
    private LoadingDialog dialog;
    /**
     * Static so the value read from the launching intent is still available inside network
     * callbacks, where it is forwarded to BinMobileActivity; it is an empty string when the intent
     * has no busType extra.
     */
    public static String mBusType;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        EventBusUtils.register(this);
        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        // The SMS verification fragment is the one shown first, matching the verification tab's
        // initial styling.
        setCurrentItem(0);

        // Writes the checkbox's starting value, false, so each time this screen opens the stored
        // consent is cleared and third-party login asks for agreement again until the box is
        // ticked.
        UserUtils.getInstance(this).saveBooleanValue("WEATHER_ALLOW_PRIVACY", isChecked);
        // Registration is needed for WeChat login, whose auth code reaches this activity only as
        // an update(String) message; onDestroy undoes it.
        LoginObserverManager.getInstance().registrationObserver(this);

        // The extra is read once here; a missing extra becomes "" so later putString calls never
        // forward null.
        mBusType = getIntent().getStringExtra("busType") != null ? getIntent().getStringExtra("busType") : "";
    }

    /**
     * Maps tab index 0 to the verification fragment and 1 to the password fragment; any other
     * index does nothing.
     */
    private void setCurrentItem(int position) {
        transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0://验证码登陆
                curtFragment(VerificationFragment.getInstance());
                break;
            case 1://密码登陆
                curtFragment(PasswordFragment.getInstance());
                break;
            default:
                break;
        }
    }

    //  动态切换Fragment
    public void curtFragment(RxFragment targetFragment) {
        // Compares by reference, so clicking the tab that is already showing commits no
        // transaction.
        if (targetFragment != currentFragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // A fragment is added to login_frame only on its first display; after that it is only
            // hidden or shown, so each fragment keeps its view and typed input when the user
            // switches tabs.
            if (!targetFragment.isAdded()) {
                fragmentTransaction.hide(currentFragment).add(R.id.login_frame, targetFragment).commit();
            } else {
                fragmentTransaction.hide(currentFragment).show(targetFragment).commit();
            }
            currentFragment = targetFragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.login_verficate, R.id.login_pwd, R.id.login_wechat, R.id.login_qq, R.id.login_privacy_check, R.id.login_protocol, R.id.login_privacy})
    public void onClick(View view) {
        // The back button and the hardware back key (onKeyDown) follow the same exit path: close
        // every activity, reset the saved main-screen tab position to 0, open MainActivity, and
        // clear INVITE_GOODID. This button also ignores rapid repeat taps.
        switch (view.getId()) {
            case R.id.common_back://返回
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                ActivityManagerUtils.getInstance().finishAllActivity();
                UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 0);
                skipActivity(MainActivity.class);
                UserUtils.getInstance(this).saveValue("INVITE_GOODID", "");
                finish();
                break;
            case R.id.login_verficate://短信验证码登陆
                setCurrentItem(0);
                // The selected tab gets bold 19sp text in color_444444 and a visible underline;
                // the other tab gets normal 18sp text in color_666666. Its underline is set
                // INVISIBLE rather than GONE, so the layout does not shift.
                loginPwdTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                loginPwdTitle.setTextSize(18);
                loginPwdTitle.setTextColor(getResources().getColor(R.color.color_666666));
                loginVerficateTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                loginVerficateTitle.setTextSize(19);
                loginVerficateTitle.setTextColor(getResources().getColor(R.color.color_444444));
                loginPwdLine.setVisibility(View.INVISIBLE);
                loginVerficateLine.setVisibility(View.VISIBLE);
                break;
            case R.id.login_pwd://密码登陆
                setCurrentItem(1);
                loginPwdTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                loginPwdTitle.setTextSize(19);
                loginPwdTitle.setTextColor(getResources().getColor(R.color.color_444444));
                loginVerficateTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                loginVerficateTitle.setTextSize(18);
                loginVerficateTitle.setTextColor(getResources().getColor(R.color.color_666666));
                loginPwdLine.setVisibility(View.VISIBLE);
                loginVerficateLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.login_wechat://微信登陆
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                // The checks run in a fixed order: a repeat-tap guard, then whether the app is
                // installed, then consent. So a user without WeChat sees the install toast even
                // before agreeing.
                if (!CommonUtils.isWeixinInstalled(this)) {
                    Toaster.show("你尚未安装微信");
                    return;
                }
                // When consent is not stored, the dialog's agree button starts the same login
                // directly. Declining shows a toast and shakes the privacy row to draw attention
                // to it.
                if (!UserUtils.getInstance(this).getBooleanValue("WEATHER_ALLOW_PRIVACY")) {

                    CommonDailog commonDailog = new CommonDailog(LoginActivity.this, "服务协议与隐私保护", "#00CABD", "不同意", "同意", "为了更好的保障您的合法权益，请您阅读并同意以下协议《用户注册协议》《示例隐私政策》", false) {
                        @Override
                        public void onResult(String value) {
                            dialog = new LoadingDialog(LoginActivity.this);
                            UmengClient.login(LoginActivity.this, Platform.WECHAT, LoginActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            Toaster.show("请阅读并获取相关协议");
                            shakeView();
                        }
                    };
                    commonDailog.show();
                    return;
                }
                // With consent already stored, login starts straight away. The result for WeChat
                // arrives later through update(String), not through onSucceed.
                dialog = new LoadingDialog(this);
                UmengClient.login(this, Platform.WECHAT, LoginActivity.this);
                break;
            case R.id.login_qq://QQ登陆
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                // Follows the same guard order and dialog flow as the WeChat branch, but checks
                // for QQ and logs in with Platform.QQ. Its result is delivered to onSucceed.
                if (!CommonUtils.isQqInstalled(this)) {
                    Toaster.show("你尚未安装QQ");
                    return;
                }
                if (!UserUtils.getInstance(this).getBooleanValue("WEATHER_ALLOW_PRIVACY")) {
                    CommonDailog commonDailog = new CommonDailog(LoginActivity.this, "服务协议与隐私保护", "#00CABD", "不同意", "同意", "为了更好的保障您的合法权益，请您阅读并同意以下协议《用户注册协议》《示例隐私政策》", false) {
                        @Override
                        public void onResult(String value) {
                            dialog = new LoadingDialog(LoginActivity.this);
                            UmengClient.login(LoginActivity.this, Platform.QQ, LoginActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            Toaster.show("请阅读并获取相关协议");
                            shakeView();
                        }
                    };
                    commonDailog.show();
                    return;
                }
                dialog = new LoadingDialog(this);
                UmengClient.login(this, Platform.QQ, LoginActivity.this);
                break;
            case R.id.login_privacy_check://勾选隐私政策
                // Toggles both the checkbox image and isChecked, then saves the new value. This
                // saved value is what the WeChat and QQ branches read.
                if (isChecked) {
                    loginPrivacyCheckImage.setImageResource(R.mipmap.ic_shopcar_unchoose);
                    isChecked = false;
                } else {
                    loginPrivacyCheckImage.setImageResource(R.mipmap.ic_shopcar_choose);
                    isChecked = true;
                }
                //保存勾选隐私政策状态
                UserUtils.getInstance(this).saveBooleanValue("WEATHER_ALLOW_PRIVACY", isChecked);
                break;
            case R.id.login_protocol://跳转至用户注册协议
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                policyMethod("registerAgreement");//用户注册协议
                break;
            case R.id.login_privacy://跳转至用户隐私政策
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                policyMethod("privacyPolicy");//用户隐私政策
                break;
        }
    }

    /**
     * 跳转至用户注册协议或用户隐私政策
     */
    private void policyMethod(String articleType) {
        // Puts a title and web_url into mBundle and then opens AllAgreementActivity. Any
        // articleType other than the two handled here does nothing.
        if ("registerAgreement".equals(articleType)) {
            mBundle = new Bundle();
            mBundle.putString("title", "用户注册协议");
            mBundle.putString("web_url", "https://www.app.example//h5/#/Registered");
            skipActivity(AllAgreementActivity.class);
        } else if ("privacyPolicy".equals(articleType)) {
            mBundle = new Bundle();
            mBundle.putString("web_url", "https://www.app.example//h5/#/Privacy");
            mBundle.putString("title", "用户隐私政策");
            skipActivity(AllAgreementActivity.class);
        }
    }

    @Override
    public void onSucceed(Platform platform, UmengLogin.LoginData data) {
        // Only the QQ case is handled here. WeChat login finishes through the observer callback
        // update(String), so a WECHAT success reaching this method changes nothing.
        switch (platform) {
            case QQ:
                dialog.cancel();
                qqLogin(data);
                break;
            default:
                break;
        }
    }

    private void qqLogin(UmengLogin.LoginData data) {
        Map<String, String> params = new HashMap<>();
        params.put("code", data.getToken());
        params.put("name", data.getName());
        // Sends the QQ token as "code" together with the nickname. The success handler is the same
        // as the one in wxLogin.
        RxNetWorkUtil.getLoginByQq(this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity response = (BaseEntity) entity;
                UserUtils.getInstance(LoginActivity.this).saveValue("LOGIN_TOKEN", response.data.token);

                // A true bindMobile means the account is complete: log in to IM, then load the
                // profile, which ends this screen. Otherwise the token is kept and the user is
                // sent to bind a phone, with busType passed along.
                if (response.data.bindMobile) {
                    MyApp.loginIM();
                    getUserInfo(response.data.newRegiste);
                } else {
                    mBundle = new Bundle();
                    mBundle.putString("busType", mBusType);
                    skipActivity(BinMobileActivity.class);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    public void onError(Platform platform, Throwable t) {
        // String.valueOf keeps the log call working when the throwable has no message, since Log.e
        // takes a non-null message.
        Log.e("aa", String.valueOf(t.getMessage()));
        toast("error" + t.getMessage());

    }

    @Override
    public void onCancel(Platform platform) {
        toast("取消了登录");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result to UmengClient is what lets the third-party SDK finish and call
        // onSucceed, onError or onCancel on this activity.
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方登录回调
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only ACTION_DOWN of the back key and returns true, so the default back behaviour
        // never runs on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityManagerUtils.getInstance().finishAllActivity();
            UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 0);
            skipActivity(MainActivity.class);
            UserUtils.getInstance(this).saveValue("INVITE_GOODID", "");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void wxLogin(String data) {
        Map<String, String> params = new HashMap<>();
        params.put("code", data);
        RxNetWorkUtil.getLoginByWx(this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity response = (BaseEntity) entity;
                UserUtils.getInstance(LoginActivity.this).saveValue("LOGIN_TOKEN", response.data.token);

                if (response.data.bindMobile) {
                    MyApp.loginIM();
                    getUserInfo(response.data.newRegiste);
                } else {
                    mBundle = new Bundle();
                    mBundle.putString("busType", mBusType);
                    skipActivity(BinMobileActivity.class);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    public void update(String eventMsg) {
        Log.e("aa", this.getClass().getSimpleName() + "----------wechat登录---------->>>>>");
        // WeChat login sends its auth code through LoginObserverManager, and getUserInfo also
        // broadcasts "loginSuccess" through the same manager.
        if (!TextUtils.isEmpty(eventMsg)) {
            Log.e("aa", "update----------- >>");
            // A message is acted on only when dialog exists, meaning a third-party login was
            // started from this screen; otherwise the message is ignored.
            if (dialog != null) {
                dialog.cancel();
                // "loginSuccess" is excluded so that the completion broadcast is not posted to the
                // server as a WeChat code. Any other non-empty text is treated as the code.
                if (!"loginSuccess".equals(eventMsg)) {
                    wxLogin(eventMsg);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any open loading dialog and removes both registrations made in init. It also
        // clears the pending invite goods id and the static QR scan result, so a later screen does
        // not pick them up.
        if (dialog != null) {
            dialog.cancel();
        }
        EventBusUtils.unregister(this);
        LoginObserverManager.getInstance().unregistrationObserver(this);
        UserUtils.getInstance(this).saveValue("INVITE_GOODID", "");
        QrResolution.mStaticResult = "";
    }

    private void getUserInfo(boolean isNewRegiste) {
        Map<String, String> params = new HashMap<>();
        // Runs only after LOGIN_TOKEN has been saved and with empty params. The request presumably
        // relies on that stored token to identify the user.
        RxNetWorkUtil.getUserGet(LoginActivity.this, params, new MyObserver(LoginActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity response = (BaseEntity) entity;

                //保存用户信息到本地
                UserInfoUtils.saveUserInfo(LoginActivity.this, response);

                Log.e("aa", this.getClass().getSimpleName() + "成功发送------------------->>>loginSuccess");
                // Other observers, including any login screen still registered, learn of the login
                // through this message before this activity finishes.
                LoginObserverManager.getInstance().sendMsg("loginSuccess");
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(MessageEvent event) {
        // Any EventBus message whose text is "privacy" shakes the privacy row; this handler runs
        // on the main thread because it starts a view animation.
        if (!TextUtils.isEmpty(event.eventMsg) && "privacy".equals(event.eventMsg)) {
            shakeView();
        }
    }

    /**
     * 震动view
     */
    private void shakeView() {
        // Moves the row horizontally from -30 to +30 pixels relative to its laid-out position; the
        // vertical offset stays 0.
        TranslateAnimation translateAnimation = new TranslateAnimation
                (-30, 30,
                        0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        //所需要的时间
        translateAnimation.setDuration(100);
        //所要重复的个数，根据所需的控制
        translateAnimation.setRepeatCount(3);
        // With 3 repeats in REVERSE mode the row makes 4 passes of 100 ms each, about 400 ms in
        // total. Because fillAfter is not set, the view returns to its laid-out position when the
        // animation ends.
        translateAnimation.setRepeatMode(Animation.REVERSE);
        loginPrivacyLayout.startAnimation(translateAnimation);
    }
}
