/*
 * Decides where the app goes at launch. Until the privacy policy has been accepted, onStart shows
 * the policy dialog: agreeing records consent, starts analytics and opens the guide pages, while
 * refusing offers a retry or exits the process. After consent, onStart requests the launch-page
 * pictures. If a first picture exists, the user goes to AdvertisingActivity with its image and
 * duration. Otherwise the user goes to MainActivity directly, or after a user info refresh when a
 * login token is stored; separately, onResume keeps any push payload from the launching intent in
 * OnlineJump.jsonObject.
 */
package com.obronex.ysproject.ui.start;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BaseActivity;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.PrivacyPolicyDialog;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.utils.DataUtils;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.utils.umeng.UmengClient;
import com.obronex.ysproject.yunxin.OnlineJump;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SplashActivity extends BaseActivity implements ObserverListener {
    /**
     * Despite the name, true means the privacy policy was agreed on an earlier run, since
     * agreeMethod saves it as true; it is read once, when the activity is constructed.
     */
    private boolean isFirstInstall;
    private PrivacyPolicyDialog mDialog;

    @Override
    public int onCreateLayout() {
        return R.layout.activity_splash;
    }

    public SplashActivity() {
        this.isFirstInstall = UserExitSaveUtils.getInstance(this).getBooleanValue("ISFIRST_INSTALL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes any other open activities so the launch flow starts from this screen alone.
        ActivityManagerUtils.getInstance().finishExceptMyClass(SplashActivity.class);
        UserUtils.getInstance(mContext).saveBooleanValue("FORCE_UPDATE", false);
        UserExitSaveUtils.getInstance(mContext).saveIntValue("FRAGMENT_POSITION", 0);

            // The launch time is stored as formatted text, not as a millisecond count.
            UserExitSaveUtils.getInstance(SplashActivity.this).saveValue("APP_START_TIME", DataUtils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        // Generated only when no id is stored yet, so it stays the same across launches. A random
        // UUID minus its four hyphens is 32 hex characters.
        if (UserExitSaveUtils.getInstance(mContext).getValue("UUID").isEmpty()) {
            UserExitSaveUtils.getInstance(this).saveValue("UUID", UUID.randomUUID().toString().replace("-", ""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getIntent() != null && getIntent().getExtras() != null) {
            String extra = getIntent().getStringExtra("ext");
            // A non-empty ext extra is taken as the jump payload as it is; otherwise the extras
            // are searched for a key_message entry.
            if (extra != null && !extra.isEmpty()) {
                OnlineJump.jsonObject = JSONObject.parseObject(extra, Feature.OrderedField);
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        if (value == null) {
                            continue;
                        }
                        if (key.equals("key_message")) {
                            try {
                                // key_message holds a title and an extra JSON string whose ext
                                // field is itself JSON text. For example, title T with extra
                                // {"ext":"{\"a\":1}"} yields {"a":1,"title":"T"} as the payload,
                                // and OrderedField keeps the keys in parsed order.
                                JSONObject content = (JSONObject) JSON.toJSON(value);
                                String title = content.getString("title");
                                String extraJson = content.getString("extra");
                                JSONObject inner = JSONObject.parseObject(extraJson, Feature.OrderedField);
                                // A missing inner object leaves extraJson null, which parses to a
                                // null ext, so nothing is stored below.
                                extraJson = inner == null ? null : inner.getString("ext");
                                JSONObject ext = JSONObject.parseObject(extraJson, Feature.OrderedField);
                                // Both a title and an ext object are needed; otherwise any payload
                                // already set is left as it was.
                                if (!TextUtils.isEmpty(title) && ext != null) {
                                    ext.put("title", title);
                                    OnlineJump.jsonObject = ext;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    private void getAdvImage() {
        Map<String, String> map = new HashMap<>();
        // Only launch-page pictures are asked for. The first entry supplies the image URL and the
        // duration that AdvertisingActivity reads as adv and advTimer.
        map.put("busType", "launchPage");
        RxNetWorkUtil.getAllPic(SplashActivity.this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object o) {
                AllPicBean bean = (AllPicBean) o;

                // No data or an empty list falls back to skipMain, as a failed request does.
                if (null != bean.data && bean.data.launchPage.size() > 0) {
                    mBundle = new Bundle();
                    mBundle.putString("adv", bean.data.launchPage.get(0).img);
                    mBundle.putString("advTimer", bean.data.launchPage.get(0).loadTime);
                    skipActivity(AdvertisingActivity.class);
                    finish();
                } else {
                    skipMain();
                }
            }

            @Override
            public void onFailure(Throwable e, String erro) {
                skipMain();
            }
        });
    }

    private void skipMain() {
        // Without a login token the main screen opens at once; with one, user info is refreshed
        // first.
        if (TextUtils.isEmpty(UserUtils.getInstance(SplashActivity.this).getValue("LOGIN_TOKEN"))) {
            skipMainActivity();
        } else {
            getUserInfo();
        }
    }

    /**
     * 进入主页面
     */
    private void skipMainActivity() {
        mBundle = new Bundle();
        mBundle.putString("opentype", "openApp");
        skipActivity(MainActivity.class);
        finish();
    }

    private void showPrivacyDialog() {
        mDialog = new PrivacyPolicyDialog(this) {
            @Override
            public void agreeMethod() {
                // Observer registration, analytics init and the consent flag all happen only on
                // agreement, so none of them run before the user consents.
                LoginObserverManager.getInstance().registrationObserver(SplashActivity.this);
                UmengClient.init(SplashActivity.this);
                UserExitSaveUtils.getInstance(SplashActivity.this).saveBooleanValue("ISFIRST_INSTALL", true);
                skipActivity(WelcomeActivity.class);
                finish();
            }

            @Override
            public void disagreeMethod() {
                openOtherDialog();
            }
        };
        mDialog.show();
    }

    /**
     * 弹出提示框
     */
    private void openOtherDialog() {
        new CommonDailog(this, "温馨提示", "退出应用", "我再看看", "若您不同意隐私政策，很遗憾我们将\n无法为您提供服务", false) {
            @Override
            public void onResult(String option) {
                // Reopening the policy dialog repeats the choice until the user agrees or exits.
                showPrivacyDialog();
            }

            @Override
            public void onCancel() {
                // Closes every tracked activity and then ends the process.
                ActivityManagerUtils.getInstance().finishAllActivity();
                System.exit(0);
            }
        }.show();
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getUserGet(SplashActivity.this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity bean = (BaseEntity) o;
                UserInfoUtils.saveUserInfo(SplashActivity.this, bean);
                if (!UserUtils.getInstance(SplashActivity.this).getBooleanValue("USER_WEATHERUPDATE")) {
                    UserUtils.getInstance(SplashActivity.this).saveBooleanValue("USER_WEATHERUPDATE", true);
                }
                skipMainActivity();
            }

            @Override
            public void onFailure(Throwable e, String erro) {
                // A cleared token means the login screen was opened for this answer; this screen
                // asks again when it comes back to the front.
                if (!TextUtils.isEmpty(UserUtils.getInstance(SplashActivity.this).getValue("LOGIN_TOKEN"))) {
                    skipMainActivity();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The mDialog check stops a second policy dialog from stacking each time the screen
        // returns to the front. After consent, the picture request runs on every onStart.
        if(!isFirstInstall && mDialog == null){
            showPrivacyDialog();
        }else if (isFirstInstall){
            //请求广告数据
            getAdvImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The policy dialog is dismissed along with the activity.
        if(null != mDialog){
            mDialog.dismiss();
        }
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    @Override
    public void update(String action) {
        Log.e("aa",getClass().getSimpleName() + "----------启动app---------->>>>>" + action);
        // Any non-empty action from a login opens MainActivity and finishes this screen; empty
        // ones are only logged.
        if(!TextUtils.isEmpty(action)){
            if (!UserUtils.getInstance(SplashActivity.this).getBooleanValue("USER_WEATHERUPDATE")) {
                UserUtils.getInstance(SplashActivity.this).saveBooleanValue("USER_WEATHERUPDATE", true);
            }
            skipActivity(MainActivity.class);
            finish();
        }
    }
}
