/*
 * Shows a launch advert image with a countdown, then routes the user to the main screen.
 * SplashActivity passes the image URL and the duration in seconds as extras. init loads the image
 * and starts a CountDownTimer. When the timer finishes, or the skip area is tapped, the route is
 * chosen: with no stored login token the app asks for storage permission before entering,
 * otherwise it refreshes user info first. mRouting marks a route in progress, and it is cleared
 * when a denial dialog or a login screen leaves the user here; login results arrive through the
 * LoginObserverManager registration made in init and dropped in onDestroy.
 */
package com.obronex.ysproject.ui.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisingActivity extends MyActivity implements ObserverListener {
    /**
     * Built in startTimer. A come_in tap cancels it before routing so onFinish cannot route a
     * second time, and onDestroy cancels it when the screen goes away.
     */
    private CountDownTimer timer;
    @BindView(R.id.adv_image)
    ImageView advImage;
    @BindView(R.id.adv_timer)
    TextView advTimer;
    @BindView(R.id.come_in)
    FrameLayout comeIn;
    //广告时间
    private int mTimer;
    // Set while routing to the main screen is under way.
    private boolean mRouting;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_advertising;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        showStatusView(false);
        // Registered here and removed in onDestroy; update() is the callback that takes this
        // screen on to the main page after a login.
        LoginObserverManager.getInstance().registrationObserver(this);
        //接收引导页传递过来的广告图url
        String advImg = getIntent().getStringExtra("adv");
        // A missing or empty duration falls back to one second, so "5" gives mTimer 5 and no value
        // gives 1; any other text must be a plain integer string or parseInt throws
        // NumberFormatException.
        String timer = TextUtils.isEmpty(getIntent().getStringExtra("advTimer")) ? "1" : getIntent().getStringExtra("advTimer");
        mTimer = Integer.parseInt(timer);
        //将服务器返回的有关广告的图片加载展示
        GlideUtils.loadImage(AdvertisingActivity.this, advImg, advImage);
        startTimer();
    }

    private void startTimer() {
        // The total length is mTimer seconds in milliseconds with one tick per second, so a
        // duration of 5 gives 5000 ms.
        timer = new CountDownTimer(mTimer * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 4300 ms left shows 4.
                advTimer.setText(millisUntilFinished / 1000 + " 跳过");
            }

            @Override
            public void onFinish() {
                // Set before routing so a late tap on come_in is ignored while the permission
                // request or the user info call runs.
                mRouting = true;
                //进入主页面
                if (TextUtils.isEmpty(UserUtils.getInstance(AdvertisingActivity.this).getValue("LOGIN_TOKEN"))) {
                    requestStoragePermissionAndEnter();
                } else {
                    getUserInfo();
                }
            }
        }.start();
    }

    /**
     * 进入主页面
     */
    private void enterMainActivity() {
        // The weather update flag is only written when it is not yet true, so every route through
        // here leaves it set.
        if (!UserUtils.getInstance(this).getBooleanValue("USER_WEATHERUPDATE")) {
            UserUtils.getInstance(this).saveBooleanValue("USER_WEATHERUPDATE", true);
        }
        // The opentype extra is placed in mBundle right before the navigation call.
        mBundle = new Bundle();
        mBundle.putString("opentype", "openApp");
        skipActivityFinish(MainActivity.class);
        finish();
    }

    /**
     * 请求存储权限并进入主页面
     */
    private void requestStoragePermissionAndEnter() {
        // When access is already granted or permanently refused, no prompt is shown and the user
        // goes straight in, so a refusal never blocks entry.
        if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            enterMainActivity();
            return;
        }
        if (PermissionUtils.isPermanentlyDenied(this, Permission.Group.STORAGE)) {
            enterMainActivity();
            return;
        }
        // Marked as asked before the system prompt appears; onDenied marks the denied list as
        // well.
        PermissionUtils.markPermissionAsked(this, Permission.Group.STORAGE);
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        enterMainActivity();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        PermissionUtils.markPermissionAsked(AdvertisingActivity.this, permissions);
                        // never is true when the system will not show the prompt again, and the
                        // user then enters without storage access.
                        if (never) {
                            enterMainActivity();
                        } else {
                            // Routing is released here, so while this dialog is up or the settings
                            // page is open a tap on come_in can start a new route. Only the cancel
                            // button enters directly.
                            mRouting = false;
                            AlertDialog.Builder builder = new AlertDialog.Builder(AdvertisingActivity.this);
                            builder.setTitle("获取手机信息");
                            builder.setMessage("请在设置-应用-权限中开启\n读取手机信息权限，否则无法正常\n使用示例应用");
                            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the settings page for the denied permissions and does
                                    // not navigate anywhere.
                                    XXPermissions.startPermissionActivity(AdvertisingActivity.this, permissions);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    enterMainActivity();
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                });
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        // The request uses an empty parameter map. On success navigation follows once the user
        // info is saved.
        RxNetWorkUtil.getUserGet(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object o) {
                // The result is cast to BaseEntity and saved before navigation, so MainActivity
                // opens with the refreshed user info already stored.
                BaseEntity bean = (BaseEntity) o;
                UserInfoUtils.saveUserInfo(AdvertisingActivity.this, bean);
                if (!UserUtils.getInstance(AdvertisingActivity.this).getBooleanValue("USER_WEATHERUPDATE")) {
                    UserUtils.getInstance(AdvertisingActivity.this).saveBooleanValue("USER_WEATHERUPDATE", true);
                }
                mBundle = new Bundle();
                mBundle.putString("opentype", "openApp");
                skipActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailure(Throwable e, String erro) {
                // A cleared token means the login screen was opened for this answer; update()
                // enters after the login, and come_in can route again meanwhile.
                if (TextUtils.isEmpty(UserUtils.getInstance(AdvertisingActivity.this).getValue("LOGIN_TOKEN"))) {
                    mRouting = false;
                } else {
                    enterMainActivity();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    @Override
    @OnClick(R.id.come_in)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.come_in:
                // Cancelled on every tap, even when a route is already running, so onFinish cannot
                // fire after the user chose to skip.
                timer.cancel();
                // A second tap while permission or user info handling is in progress does nothing.
                if (mRouting) {
                    break;
                }
                mRouting = true;
                //进入主页面
                if (TextUtils.isEmpty(UserUtils.getInstance(AdvertisingActivity.this).getValue("LOGIN_TOKEN"))) {
                    requestStoragePermissionAndEnter();
                } else {
                    getUserInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void update(String action) {
        Log.e("aa",getClass().getSimpleName() + "----------启动app---------->>>>>" + action);
        // An empty action is only logged. Any non-empty one sets the weather update flag and opens
        // MainActivity, and this screen is not finished here.
        if(!TextUtils.isEmpty(action)){
            if (!UserUtils.getInstance(AdvertisingActivity.this).getBooleanValue("USER_WEATHERUPDATE")) {
                UserUtils.getInstance(AdvertisingActivity.this).saveBooleanValue("USER_WEATHERUPDATE", true);
            }
            skipActivity(MainActivity.class);
        }
    }
}
