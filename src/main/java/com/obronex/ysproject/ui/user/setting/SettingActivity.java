/*
 * Settings screen where the user toggles message push, opens the aptitudes, about, feedback and
 * information-list screens, clears caches and signs out. ButterKnife binds the views in onCreate,
 * and every bound row's click goes through one onClick that either starts another screen or shows
 * a confirm dialog. init fills the title, the cache-size label and the push switch. The push
 * switch state is stored under "MESSAGE_PUSH" in UserExitSaveUtils: it is read back in init and
 * written on every change. Sign-out calls the server first, and only on success clears the IM
 * session and local user data.
 */
package com.obronex.ysproject.ui.user.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.manager.CatchUtils;
import com.obronex.ysproject.view.SwitchButton;

import java.util.HashMap;

/**
 * 设置页面
 */
public class SettingActivity extends MyActivity {

    /**
     * Copies the new state onto the switch and stores it under "MESSAGE_PUSH", so init can restore
     * it the next time this screen opens.
     */
    private SwitchButton.OnChangedListener onChangedListener = new SwitchButton.OnChangedListener() {
        @Override
        public void OnChanged(View v, boolean checkState) {
            switchButton.setCheck(checkState);
            UserExitSaveUtils.getInstance(getApplicationContext()).saveBooleanValue("MESSAGE_PUSH", checkState);

        }
    };

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.setting_clear_catch)
    LinearLayout settingClearCatch;
    @BindView(R.id.setting_loginout)
    FrameLayout settingLoginout;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.aptitudes_yinsi)
    LinearLayout settingUserinfo;
    @BindView(R.id.setting_about)
    LinearLayout settingAbout;
    @BindView(R.id.setting_clear_tv)
    TextView settingClearTv;
    @BindView(R.id.setting_suggest)
    LinearLayout settingSuggest;
    @BindView(R.id.user_profile_toggle)
    SwitchButton switchButton;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handler; before this the view fields
        // are null.
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.aptitudes_yinsi, R.id.setting_about, R.id.setting_clear_catch, R.id.setting_information,
            R.id.setting_information_sdk, R.id.setting_loginout, R.id.setting_suggest,R.id.common_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            // Both information entries open InformationListActivity and differ only in the "type"
            // value, "user" or "sdk", which is put in a fresh mBundle before the start.
            case R.id.setting_information:
                mBundle = new Bundle();
                mBundle.putString("type", "user");
                skipActivity(InformationListActivity.class);
                break;
            case R.id.setting_information_sdk:
                mBundle = new Bundle();
                mBundle.putString("type", "sdk");
                skipActivity(InformationListActivity.class);
                break;
            case R.id.aptitudes_yinsi:
                skipActivity(AptitudesActivity.class);
                break;
            case R.id.setting_suggest:
                skipActivity(FeedbackActivity.class);
                break;
            case R.id.setting_about:
                skipActivity(AboutActivity.class);
                break;
            case R.id.setting_clear_catch:
                // Clearing happens only on confirm. onResult clears Glide's cache and then the app
                // caches, then reads the total size again so the label shows what is left. Cancel
                // changes nothing.
                CommonDailog commonDailog = new CommonDailog(SettingActivity.this, "", "取消", "确定", "是否确定清除缓存？", false) {
                    @Override
                    public void onResult(String name) {
                        GlideUtils.clearGlideCache();
                        CatchUtils.clearAllCache(SettingActivity.this);
                        settingClearTv.setText(CatchUtils.getTotalCacheSize(SettingActivity.this));
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                commonDailog.show();
                break;

            case R.id.setting_loginout:
                // Sign-out also needs confirmation; cancelling leaves the session untouched.
                CommonDailog delailog = new CommonDailog(this, "", "取消", "确定", "确定退出当前账号？", false) {
                    @Override
                    public void onResult(String name) {
                        loginOut();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                delailog.show();
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        commonTitle.setText("设置");
        // Shows the current cache size; the clear-cache dialog refreshes this label after
        // clearing.
        settingClearTv.setText(CatchUtils.getTotalCacheSize(this));
        switchButton.setOnChangedListener(onChangedListener);
        // Restores the push switch from the saved "MESSAGE_PUSH" flag.
        switchButton.setCheck(UserExitSaveUtils.getInstance(this).getBooleanValue("MESSAGE_PUSH"));
    }

    /**
     * Sends the logout request with an empty parameter map. onFailure is empty, so a failed
     * request leaves all local state as it was.
     */
    private void loginOut() {
        RxNetWorkUtil.getLoginOut(this, new HashMap<>(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                // IM logout is asynchronous, and the local cleanup below runs straight away
                // without waiting for its callback. MyApp.destroyTRTCCloud and exitLiveRoom run
                // only if the IM logout succeeds; on error it is only logged.
                V2TIMManager.getInstance().logout(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("imsdk", "success");
                        MyApp.destroyTRTCCloud();
                        MyApp.exitLiveRoom(true);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.i("imsdk", "failure, code:" + i + ", desc:" + s);
                    }
                });
                // Deletes the stored user data and replaces the unread counts with a new empty
                // object, so the next account does not inherit them.
                UserUtils.getInstance(SettingActivity.this).deleteFile();
                MyApp.timUnRead = new BaseEntity.UnRead();
                Toaster.show("您已退出登录");
                // Finishes the open activities, saves tab position 0 and then starts MainActivity,
                // so the app reopens on position 0 after sign-out.
                ActivityManagerUtils.getInstance().finishAllActivity();
                UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION",0);
                skipActivity(MainActivity.class);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
