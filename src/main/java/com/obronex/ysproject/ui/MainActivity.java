/*
 * Hosts the app's five-tab home screen: one container swaps tab fragments as tabs are picked, and
 * the last tab saved under FRAGMENT_POSITION is reopened. Setup runs in a chain: init registers
 * the V2TIM message and group listeners, then shows the notification-permission prompt, an
 * optional home-page ad popup when the intent carries opentype, and finally a version check that
 * may show an update dialog. Each onStart registers an unread-count receiver and resolves pending
 * ext payloads and clipboard text through QrResolution. Custom IM messages update the shared
 * meeting state in MyApp and are relayed as TRTC_CLOUD broadcasts; other incoming messages become
 * local notifications.
 */
package com.obronex.ysproject.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BaseActivity;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.loadfile.RxLoadFlieManager;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.MainAdvDialog;
import com.obronex.ysproject.dialog.NotificationDialog;
import com.obronex.ysproject.dialog.UpdateAppDialog;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.entity.ReFillCardBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.entity.TabEntity;
import com.obronex.ysproject.ui.fragment.home.MainFragment;
import com.obronex.ysproject.ui.fragment.home.MineFragment;
import com.obronex.ysproject.ui.fragment.home.ShopFragment;
import com.obronex.ysproject.ui.fragment.home.ShoppingCarFragment;
import com.obronex.ysproject.ui.fragment.home.SleepFragment;
import com.obronex.ysproject.ui.kefu.NotificationHelper;
import com.obronex.ysproject.ui.user.cancelcode.CancelOrderResultActivity;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.DataUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.JumpMethod;
import com.obronex.ysproject.utils.QrResolution;
import com.obronex.ysproject.utils.ScreenUtil;
import com.obronex.ysproject.utils.music.AudioBroadcastReceiver;
import com.obronex.ysproject.utils.music.AudioMessage;
import com.obronex.ysproject.utils.music.AudioPlayerService;
import com.obronex.ysproject.utils.music.view.DkFloatingView;
import com.obronex.ysproject.utils.music.view.FloatWindow;
import com.obronex.ysproject.utils.observer.MessageEvent;
import com.obronex.ysproject.view.CommonTabLayout;
import com.obronex.ysproject.yunxin.OnlineJump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Builds on MyActivity, whose init, onCreateLayout, toast, skipActivity, mBundle and myApp are
 * used here. The lifecycle pairs that must stay matched are init/onDestroy for the IM listeners
 * and onStart/onStop for the unread-count receiver.
 */
public class MainActivity extends MyActivity {
    /**
     * Time of the last back press that showed the exit toast. The starting value of 0 is far more
     * than 2000 ms before any real clock reading, so the first press only warns.
     */
    private long exitTime = 0;
    @BindView(R.id.main_layout)
    FrameLayout mainLayout;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    // 首页  睡眠 商城 购物车 我的
    private MainFragment mainFragment;
    private SleepFragment sleepFragment;
    private MineFragment mineFragment;
    private ShoppingCarFragment shoppingCarFragment;
    private ShopFragment shopFragment;
    /**
     * Starts as a bare Fragment that is never added, so the first curtFragment call sees a
     * different fragment and takes the add branch. After that it holds whichever tab fragment is
     * visible.
     */
    private Fragment currentFragment = new Fragment();
    private FragmentTransaction transaction;
    /**
     * mTitles, mIconSelectIds and mIconUnselectIds are parallel arrays: index i of each builds tab
     * i in initFragment, so all three must keep the same length and order.
     */
    private String[] mTitles = {"首页", "睡眠驿站", "商城", "购物车", "我的"};
    private int[] mIconSelectIds = {
            R.mipmap.ic_bio, R.mipmap.ic_shop, R.mipmap.ic_market,
            R.mipmap.ic_main_shopping_car, R.mipmap.ic_mine};
    private int[] mIconUnselectIds = {
            R.mipmap.ic_uc_bio, R.mipmap.ic_uc_shop, R.mipmap.ic_uc_market,
            R.mipmap.ic_unshopping_car, R.mipmap.ic_uc_mine};
    /**
     * Filled once in initFragment and handed to the tab layout; it is not rebuilt later.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Download URL of the newest package from the version check. It lives in a field so the dialog
     * callbacks read the latest value when clicked, and so onDestroy can stop that download.
     */
    private String loadUrl;
    /**
     * Holds the one update dialog. Each successful version check dismisses the previous dialog
     * before replacing it, so two update dialogs do not stack.
     */
    private UpdateAppDialog appDialog;
    private Broadcast mReceiver;
    /**
     * Handles UN_READ_NUM broadcasts while the activity is started. The dot on tab 4 appears when
     * the three unread counters in MyApp.timUnRead sum above zero: for example 0 + 2 + 0 = 2 shows
     * it, and 0 + 0 + 0 hides it.
     */
    private Broadcast.TimerReceiverListener mReceiverListener = new Broadcast.TimerReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only UN_READ_NUM is acted on; any other action delivered to this receiver falls
            // through the switch and does nothing.
            switch (intent.getAction()) {
                case "UN_READ_NUM"://IM聊天未读消息更新
                    if (MyApp.timUnRead.p2pNum + MyApp.timUnRead.groupPrivateNum + MyApp.timUnRead.consultPrivateNum > 0) {
                        tabLayout.showDot(4);
                    } else {
                        tabLayout.hideMsg(4);
                    }
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(false);
        hideToolbarView();
        initFragment();
        // Reopens the tab saved by the tab listener or the EventBus handler. A stored value of 3
        // reopens ShoppingCarFragment; a negative value falls back to position 0.
        setCurrentItem(UserExitSaveUtils.getInstance(getApplicationContext()).getIntVaule("FRAGMENT_POSITION") > -1 ? UserExitSaveUtils.getInstance(getApplicationContext()).getIntVaule("FRAGMENT_POSITION") : 0);
        // Application setup is invoked directly only for the combination ISFIRST_INSTALL true and
        // MY_APP_IS_INIT false; every other combination leaves MyApp as it is.
        if (UserExitSaveUtils.getInstance(this).getBooleanValue("ISFIRST_INSTALL") &&
                !UserExitSaveUtils.getInstance(this).getBooleanValue("MY_APP_IS_INIT")) {
            MyApp.getInstance().onCreate();
        }
        // Both IM listeners are removed again in onDestroy. They are inner-class fields that refer
        // to this activity, so the add and remove calls must stay paired or the IM manager keeps
        // the activity reachable.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
        V2TIMManager.getInstance().addGroupListener(v2TIMGroupListener);
        // Starts the prompt, ad and version-check chain. It runs once per creation, not on every
        // start.
        openNotification();
    }

    @Override
    protected void onStart() {
        super.onStart();
        new OnlineJump(this);
        // Defers the clipboard check by 500 ms. The Handler is created on the main thread, so
        // getCmdContent also runs there.
        new Handler().postDelayed(this::getCmdContent, 500);
        // An ext extra is first persisted to EXT_INFO. The block below reads only EXT_INFO, so any
        // non-empty stored value is resolved, whichever way it was stored.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("ext")))
            UserUtils.getInstance(this).saveValue("EXT_INFO", getIntent().getStringExtra("ext"));
        if (UserUtils.getInstance(this).getValue("EXT_INFO") != null && !TextUtils.isEmpty(UserUtils.getInstance(this).getValue("EXT_INFO"))) {
            String jsonString = UserUtils.getInstance(this).getValue("EXT_INFO");
            //解析二维码的内容
            QrResolution resolution = new QrResolution(MainActivity.this, jsonString);
            resolution.resolution();
            // Clearing EXT_INFO and removing the extra stops the same payload from being resolved
            // again on the next onStart.
            UserUtils.getInstance(this).saveValue("EXT_INFO", "");
            getIntent().removeExtra("ext");
        }
        // timUnRead is null-checked before its three counters are summed. The dot rule is the same
        // as in the receiver: a sum above zero shows the dot on tab 4.
        if (MyApp.timUnRead != null && MyApp.timUnRead.p2pNum + MyApp.timUnRead.groupPrivateNum + MyApp.timUnRead.consultPrivateNum > 0) {
            tabLayout.showDot(4);
        } else {
            tabLayout.hideMsg(4);
        }
        // A fresh Broadcast is built and registered on every start and unregistered in onStop, so
        // UN_READ_NUM reaches this screen only while it is started.
        mReceiver = new Broadcast(this, myApp);
        mReceiver.setTimerReceiverListener(mReceiverListener);
        mReceiver.registerReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mReceiver.unregisterReceiver();
    }

    /**
     * The permission dialog appears only while notifications are off and the user has not
     * dismissed it before. Dismissing it stores NOTIFICATION_PERMISSION_DENIED, which suppresses
     * the dialog on later launches. The ad and version chain continues either way.
     */
    private void openNotification() {
        if (!CommonUtils.isNotificationEnabled(this)) {
            //没有通知栏权限 且没有拒绝过
            if (!UserUtils.getInstance(this).getBooleanValue("NOTIFICATION_PERMISSION_DENIED")) {
                new NotificationDialog(this) {
                    @Override
                    public void openNotificationSet() {
                        CommonUtils.gotoSet(MainActivity.this);
                    }

                    @Override
                    public void onDismiss() {
                        UserUtils.getInstance(MainActivity.this).saveBooleanValue("NOTIFICATION_PERMISSION_DENIED", true);
                    }
                }.show();
            }
        }
        // With an opentype extra, the ad popup is fetched first and calls checkVersion when it
        // finishes, on success or failure. Without the extra, the version check runs straight
        // away, so the check happens on both paths.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("opentype")))
            getAdvPopoDialog();
        else
            checkVersion();
    }


    /**
     * 获取主页广告
     */

    private void getAdvPopoDialog() {
        // Requests pictures for the homePagePopup business type. Only the first entry of the
        // returned list drives every decision below.
        Map<String, String> map = new HashMap<String, String>();
        map.put("busType", "homePagePopup");
        RxNetWorkUtil.getAllPic(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                AllPicBean bean = (AllPicBean) entity;
                // HOME_PAGEPOPU_ID remembers the last picId seen. A new picId resets the
                // HOME_PAGEPOPU shown-once flag and restarts HOME_PAGEPOPU_UPDATETIME, so a
                // replaced ad counts as unseen. An unchanged picId only fills in the time if none
                // was stored yet (below 1).
                if (bean.data != null && bean.data.homePagePopup.size() > 0) {
                    String id = UserUtils.getInstance(MainActivity.this).getValue("HOME_PAGEPOPU_ID");
                    if (TextUtils.isEmpty(id)) {
                        UserUtils.getInstance(MainActivity.this).saveValue("HOME_PAGEPOPU_ID", bean.data.homePagePopup.get(0).picId);
                    } else {
                        //更换了主页广告
                        if (!id.equals(bean.data.homePagePopup.get(0).picId)) {
                            UserUtils.getInstance(MainActivity.this).saveBooleanValue("HOME_PAGEPOPU", false);
                            UserUtils.getInstance(MainActivity.this).saveValue("HOME_PAGEPOPU_ID", bean.data.homePagePopup.get(0).picId);
                            long timeLong = System.currentTimeMillis();
                            UserUtils.getInstance(MainActivity.this).saveLongVaule("HOME_PAGEPOPU_UPDATETIME", timeLong);
                        } else {
                            long timeLong = System.currentTimeMillis();
                            if (UserUtils.getInstance(MainActivity.this).getLongVaule("HOME_PAGEPOPU_UPDATETIME") < 1) {
                                UserUtils.getInstance(MainActivity.this).saveLongVaule("HOME_PAGEPOPU_UPDATETIME", timeLong);
                            }
                        }
                    }
                    // For showType once, the ad shows while HOME_PAGEPOPU is false, and the flag
                    // is then set. It becomes false again only when a different picId arrives
                    // above.
                    if ("once".equals(bean.data.homePagePopup.get(0).showType)) {//一次
                        if (!UserUtils.getInstance(MainActivity.this).getBooleanValue("HOME_PAGEPOPU")) {
                            // The flag is saved right after the dialog is shown, so a second
                            // launch with the same picId skips the popup.
                            showPopu(bean.data.homePagePopup.get(0));
                            UserUtils.getInstance(MainActivity.this).saveBooleanValue("HOME_PAGEPOPU", true);
                        }
                    } else if ("everyTime".equals(bean.data.homePagePopup.get(0).showType)) {//每次
                        //优先从推送点进去
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("opentype")))
                            showPopu(bean.data.homePagePopup.get(0));
                    } else if ("everyDay".equals(bean.data.homePagePopup.get(0).showType)) {//每天
                        // For showType everyDay, the stored update time (or now, if it is 0) is
                        // formatted as yyyy-MM-dd and tested against today. If it is today and
                        // HOME_PAGEPOPU_EVERY_DAT is false, the ad shows and the flag is set, so a
                        // later launch that day shows nothing. If the stored date is an earlier
                        // day, the time is replaced by now and the ad shows.
                        String timeStr = DataUtils.getDateToString(UserUtils.getInstance(MainActivity.this).getLongVaule("HOME_PAGEPOPU_UPDATETIME") == 0 ?
                                System.currentTimeMillis() : UserUtils.getInstance(MainActivity.this).getLongVaule("HOME_PAGEPOPU_UPDATETIME"), "yyyy-MM-dd");
                        Log.e("aa", "---------->>>" + timeStr);
                        if (DataUtils.isToday(timeStr)) {
                            if (!UserUtils.getInstance(MainActivity.this).getBooleanValue("HOME_PAGEPOPU_EVERY_DAT")) {
                                UserUtils.getInstance(MainActivity.this).saveBooleanValue("HOME_PAGEPOPU_EVERY_DAT", true);
                                showPopu(bean.data.homePagePopup.get(0));

                            }
                        } else {
                            long timeLong = System.currentTimeMillis();
                            UserUtils.getInstance(MainActivity.this).saveLongVaule("HOME_PAGEPOPU_UPDATETIME", timeLong);
                            Log.e("aa", "---------->>>" + DataUtils.getDateToString(timeLong, "yyyy-MM-dd"));
                            showPopu(bean.data.homePagePopup.get(0));
                        }
                    }
                }
                // The version check follows the popup decision whether or not a popup appeared,
                // and onFailure calls it too, so a failed ad request still leads to the check.
                checkVersion();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                checkVersion();
            }
        });
    }

    /**
     * Shows the ad dialog. When the user acts on the banner, advResult passes it to a new
     * JumpMethod and calls jump.
     */
    private void showPopu(MainBannerBean bannerBean) {
        new MainAdvDialog(this, bannerBean) {
            @Override
            public void advResult(MainBannerBean bannerBean) {
                JumpMethod jumpMethod = new JumpMethod(MainActivity.this, bannerBean);
                jumpMethod.jump();
            }
        }.show();
    }

    /**
     * 检查更新
     */
    private void checkVersion() {
        // Sends platform ANDROID, the device brand and the installed version name. The reply's
        // update and forceUpdate flags decide whether a dialog is built and which variant is used.
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", "ANDROID");
        map.put("brand", android.os.Build.BRAND);
        map.put("version", UserUtils.getVersionName(this));
        RxNetWorkUtil.checkVersion(MainActivity.this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                Log.e("baseEntity", new Gson().toJson(baseEntity));
                // Stored before the dialogs are created, so their onResult callbacks, which read
                // the field at click time, get this reply's URL.
                loadUrl = baseEntity.data.url;  //安装包下载的url
                // A dialog from an earlier check, such as the re-check after the
                // install-permission screen, is dismissed before a new one replaces the reference.
                if (appDialog != null) {
                    appDialog.dismiss();
                }
                if (baseEntity.data.update) {
                    // The forced and optional dialogs share the same install flow. They differ in
                    // the flag passed to UpdateAppDialog and in USER_WEATHERUPDATE: the forced one
                    // writes true when the user opens settings or takes the third-party update,
                    // while the optional one writes false in every callback.
                    if (baseEntity.data.forceUpdate) {
                        appDialog = new UpdateAppDialog(MainActivity.this, baseEntity, true, loadUrl) {
                            @Override
                            protected void openSettingResult() {
                                // Opens the system screen that lets this package install unknown
                                // apps, with request code 10086. onActivityResult handles that
                                // code by dismissing the dialog and running checkVersion again.
                                Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                MainActivity.this.startActivityForResult(intent, 10086);
                                UserUtils.getInstance(MainActivity.this).saveBooleanValue("USER_WEATHERUPDATE", true);
                            }

                            @Override
                            protected void installApkO(Context mContext, String savepath) {
                                // From Android 8.0 (API 26) an APK install needs the
                                // install-unknown-apps permission. If canRequestPackageInstalls is
                                // false, the user is sent to that settings screen instead, and the
                                // dialog is rebuilt through the 10086 result path. Older versions
                                // install directly from savepath.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    boolean b = mContext.getPackageManager().canRequestPackageInstalls();
                                    if (b) {
                                        CommonUtils.installApk(mContext, savepath);
                                    } else {
                                        Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
                                        MainActivity.this.startActivityForResult(intent, 10086);
                                    }
                                } else {
                                    CommonUtils.installApk(mContext, savepath);
                                }
                                UserUtils.getInstance(MainActivity.this).saveBooleanValue("USER_WEATHERUPDATE", false);
                            }

                            @Override
                            public void onResult() {
                                // Passes the package URL to CommonUtils.thirdPartUpdate. Reading
                                // MainActivity.this.loadUrl here picks up the value at click time
                                // rather than at construction.
                                CommonUtils.thirdPartUpdate(mContext, MainActivity.this.loadUrl);
                                UserUtils.getInstance(MainActivity.this).saveBooleanValue("USER_WEATHERUPDATE", true);
                            }

                            // The forced dialog's cancel does nothing, so USER_WEATHERUPDATE keeps
                            // whatever value was written last.
                            @Override
                            public void cancel() { }
                        };
                    } else {
                        // Optional update: built with false and writes USER_WEATHERUPDATE false in
                        // every callback, including cancel.
                        appDialog = new UpdateAppDialog(MainActivity.this, baseEntity, false, loadUrl) {
                            @Override
                            protected void openSettingResult() {
                                Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                MainActivity.this.startActivityForResult(intent, 10086);
                                UserUtils.getInstance(MainActivity.this).saveBooleanValue("USER_WEATHERUPDATE", false);
                            }

                            @Override
                            protected void installApkO(Context mContext, String savepath) {
                                // Same API 26 permission check as in the forced dialog: install
                                // directly when allowed, otherwise send the user to settings with
                                // request code 10086.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    boolean b = mContext.getPackageManager().canRequestPackageInstalls();
                                    if (b) {
                                        CommonUtils.installApk(mContext, savepath);
                                    }else {
                                        Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        MainActivity.this.startActivityForResult(intent, 10086);
                                    }
                                } else {
                                    CommonUtils.installApk(mContext, savepath);
                                }
                                UserUtils.getInstance(MainActivity.this).saveBooleanValue("USER_WEATHERUPDATE", false);
                            }

                            @Override
                            public void onResult() {
                                // The flag is written before the third-party update is started,
                                // which is the reverse of the forced dialog's order.
                                UserUtils.getInstance(MainActivity.this).saveBooleanValue("USER_WEATHERUPDATE", false);
                                CommonUtils.thirdPartUpdate(mContext, MainActivity.this.loadUrl);
                            }

                            @Override
                            public void cancel() {
                                UserUtils.getInstance(MainActivity.this).saveBooleanValue("USER_WEATHERUPDATE", false);
                            }
                        };
                    }
                }
                //有更新时显示升级弹窗
                if (baseEntity.data.update) {
                    // appDialog is non-null here, because update being true built one of the two
                    // variants above.
                    appDialog.show();
                } else {
                    //优先从推送点进去
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("opentype"))) {
                        // Without an update no new dialog was built, so only a dialog left from an
                        // earlier call can be shown (when opentype is present) or dismissed here.
                        if (appDialog != null)
                            appDialog.show();
                    } else if (appDialog != null)
                        appDialog.dismiss();
                }
                // Reset to false at the end of every successful check, before the user has touched
                // the dialog. The dialog callbacks may set it again later.
                UserUtils.getInstance(MainActivity.this).saveBooleanValue("USER_WEATHERUPDATE", false);
            }

            // A failed version check shows nothing and leaves any earlier dialog as it is.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected int onCreateLayout() {
        // Layout with the main_layout fragment container and tab_layout bar bound below.
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields mainLayout and tabLayout to views in activity_main.
        ButterKnife.bind(this);
    }


    /**
     * 初始化碎片
     */
    private void initFragment() {
        // Builds one TabEntity per title from the parallel arrays, then installs the listener. It
        // only sets up tabs; the first fragment comes from the setCurrentItem call that follows in
        // init.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        tabLayout.setTabData(mTabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tap swaps the fragment and persists the position under FRAGMENT_POSITION,
                // which init reads on the next launch. Reselecting the current tab does nothing.
                setCurrentItem(position);
                UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION", position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Maps a position to its fragment: 0 SleepFragment, 1 ShopFragment, 2 MainFragment, 3
     * ShoppingCarFragment, 4 MineFragment. Each fragment comes from its getInstance and is kept in
     * a field for onSaveInstanceState. Positions outside 0 to 4 change nothing. The method only
     * swaps fragments, so callers that change the tab in code also call tabLayout.setCurrentTab to
     * move the indicator.
     */
    private void setCurrentItem(int position) {
        transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                sleepFragment = SleepFragment.getInstance();
                curtFragment(sleepFragment);
                break;
            case 1:
                shopFragment = ShopFragment.getInstance();
                curtFragment(shopFragment);
                break;
            case 2:
                mainFragment = MainFragment.getInstance();
                curtFragment(mainFragment);
                break;
            case 3:
                shoppingCarFragment = ShoppingCarFragment.getInstance();
                curtFragment(shoppingCarFragment);
                break;
            case 4:
                mineFragment = MineFragment.getInstance();
                curtFragment(mineFragment);
                break;
        }
    }

    /**
     * 切换fragment
     */
    public void curtFragment(RxFragment f) {
        // Hides the visible fragment and either adds f to main_layout the first time or shows it
        // again later, so each tab fragment keeps its view while hidden. Passing the fragment
        // already shown does nothing. Each switch commits its own transaction.
        if (f != currentFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!f.isAdded()) {
                ft.hide(currentFragment).add(R.id.main_layout, f).commit();
            } else {
                ft.hide(currentFragment).show(f).commit();
            }
            // Updated after the commit call, so the next switch hides this fragment.
            currentFragment = f;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses with a two-press exit. A press at 10000 ms shows the toast and
        // stores 10000; a second press at 11500 ms is 1500 ms later, which is not above 2000, so
        // the activity finishes. A press at 12500 ms would only warn again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                toast("确定退出当前页面");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes each tab fragment created so far into the bundle under its own key; SleepFragment
        // is stored under medicalFragment. super is called after the references are written.
        if (mainFragment != null)
            getSupportFragmentManager().putFragment(outState, "mainFragment", mainFragment);
        if (shopFragment != null)
            getSupportFragmentManager().putFragment(outState, "shopFragment", shopFragment);
        if (shoppingCarFragment != null)
            getSupportFragmentManager().putFragment(outState, "shoppingCarFragment", shoppingCarFragment);
        if (sleepFragment != null)
            getSupportFragmentManager().putFragment(outState, "medicalFragment", sleepFragment);
        if (mineFragment != null)
            getSupportFragmentManager().putFragment(outState, "mineFragment", mineFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //优惠券未读消息条逻辑
        if ("mall".equals(intent.getStringExtra("couponPoision"))) {//商城
            setCurrentItem(2);
            tabLayout.setCurrentTab(2);
        } else if ("shop".equals(intent.getStringExtra("couponPoision"))) {//商店
            setCurrentItem(1);
            tabLayout.setCurrentTab(1);
        } else if ("mine".equals(intent.getStringExtra("couponPoision"))) {//我的
            setCurrentItem(4);
            tabLayout.setCurrentTab(4);
        } else if ("car".equals(intent.getStringExtra("couponPoision"))) {//购物车
            setCurrentItem(3);
            tabLayout.setCurrentTab(3);
        }

        // An ext in the new intent is resolved here. onStart reads getIntent(), and this method
        // does not replace that intent, so the new extra would not be seen there.
        if (!TextUtils.isEmpty(intent.getStringExtra("ext"))) {
            QrResolution resolution = new QrResolution(this, intent.getStringExtra("ext"));
            resolution.resolution();
            intent.removeExtra("ext");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the package download keyed by the last URL from the version check.
        RxLoadFlieManager.getInstance().stop(loadUrl);
        // 移除监听器
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        V2TIMManager.getInstance().removeGroupListener(v2TIMGroupListener);
        // Leaves the meeting room and the live room held in MyApp before the activity is torn
        // down.
        MyApp.exitTRTCRoom();
        MyApp.exitLiveRoom(false);
        super.onDestroy();
    }

    /**
     * 接收事件 主页面切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(MessageEvent event) {
        // Events without text are ignored. Each recognised eventMsg saves the target position and
        // switches both fragment and indicator: Main goes to 2, startStore and shopMain to 1,
        // shopCarMain to 3, and mineMain to 4. Unknown strings do nothing.
        if (!TextUtils.isEmpty(event.eventMsg)) {
            if ("Main".equals(event.eventMsg)) {
                UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 2);
                setCurrentItem(2);
                tabLayout.setCurrentTab(2);
            } else if ("startStore".equals(event.eventMsg)) {
                UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 1);
                setCurrentItem(1);
                tabLayout.setCurrentTab(1);
            } else if ("shopMain".equals(event.eventMsg)) {
                UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 1);
                setCurrentItem(1);
                tabLayout.setCurrentTab(1);
            } else if ("shopCarMain".equals(event.eventMsg)) {
                UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 3);
                setCurrentItem(3);
                tabLayout.setCurrentTab(3);
            } else if ("mineMain".equals(event.eventMsg)) {
                UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 4);
                setCurrentItem(4);
                tabLayout.setCurrentTab(4);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes other than the scanner's, so scan
        // results are resolved through QrResolution and every other code goes to the else branch.
        // A cancelled scan has null contents and is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                String jsonString = result.getContents();
                QrResolution resolution = new QrResolution(MainActivity.this, jsonString);
                resolution.resolution();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Return from the install-unknown-apps settings: the old dialog is dismissed and the
            // version check rebuilds it, so the install can be tried again under the new
            // permission.
            if (requestCode == 10086) {
                Log.i("aa", "设置了安装未知应用后的回调。。。");
                if (appDialog != null) {
                    appDialog.dismiss();
                }
                checkVersion();
            } else if (requestCode == 1014) {
                // For request code 1014, the audio service and floating window are set up only
                // when FloatWindow.get() returns null. If the lookup throws, setup is done anyway.
                try {
                    if (FloatWindow.get() == null) {
                        initService();
                        initFloatWindow();
                    }
                } catch (Exception e) {
                    initService();
                    initFloatWindow();
                }
            }
        }
    }

    /**
     * Views inside the floating music window, looked up in floatInit. They stay null until
     * initFloatWindow has run, and the audio listener below writes to them.
     */
    private TextView musicName;
    private ImageView ivRecords;
    private LinearLayout nameLay;
    private ImageView imageClose;
    /**
     * Registered in initService against the application context, with mAudioReceiverListener as
     * its callback.
     */
    private AudioBroadcastReceiver mAudioBroadcastReceiver;


    /**
     * Two clipboard formats are recognised. Text starting with the 示例应用: prefix is sent to the
     * server, and the returned data string is resolved. Text containing appdomain.example is
     * resolved locally. Any other text is left untouched.
     */
    public void getCmdContent() {
        String text = CommonUtils.getCopy(this);
        Log.d("copy", text);
        if (!TextUtils.isEmpty(text) && text.startsWith("示例应用:")) {
            Map<String, String> map = new HashMap<>();
            map.put("cmd", text);
            RxNetWorkUtil.getCmdContent(this, map, new MyObserver(this, false) {
                @Override
                public void onSuccess(Object entity) {
                    FilerBean par = (FilerBean) entity;
                    // A reply with data is resolved like a scanned code. Without data, the server
                    // message is toasted instead.
                    if (par.data != null) {
                        QrResolution resolution = new QrResolution(MainActivity.this, par.data);
                        resolution.resolution();
                    } else {
                        MainActivity.this.toast(par.msg);
                    }
                    // The clipboard is cleared after any successful reply, so the same command is
                    // not sent again on the next start.
                    CommonUtils.clearClipboard();
                }

                // On failure the clipboard is kept, so the command is sent again after the next
                // onStart.
                @Override
                public void onFailure(Throwable e, String errorMsg) {

                }
            });
        } else if (!TextUtils.isEmpty(text) && text.contains("appdomain.example")) {
            QrResolution resolution = new QrResolution(MainActivity.this, text);
            resolution.resolution();
            // Cleared after local resolution for the same reason: the next onStart would otherwise
            // resolve the same text again.
            CommonUtils.clearClipboard();
        }
    }

    /**
     * Places the window at the top right with margins of 55% of screen width and 45% of height; on
     * a 1080 x 2340 screen that is 594 px from the left and 1053 px from the top. It is built on
     * the application with a BaseActivity class filter. Any exception is logged and the setup is
     * abandoned.
     */
    public void initFloatWindow() {
        try {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.setMargins((int) (ScreenUtil.getScreenWidth(this) * 0.55), (int) (ScreenUtil.getScreenHeight(this) * 0.45), 0, 0);
            FloatWindow
                    .with(getApplication())
                    .setLayoutParam(params)
                    .setFilter(BaseActivity.class)
                    .build();
            // floatInit runs after build(), since it looks up views in DkFloatingView.mInflate.
            // The title row and close button start hidden.
            floatInit();
            nameLay.setVisibility(View.GONE);
            imageClose.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Finds the window's views and starts the record icon turning from 0 to 360 degrees every
     * 20000 ms, at linear speed, repeating without end, after a 500 ms delay.
     */
    private void floatInit() {
        nameLay = DkFloatingView.mInflate.findViewById(R.id.ll_name);
        ivRecords = DkFloatingView.mInflate.findViewById(R.id.iv_records);
        musicName = DkFloatingView.mInflate.findViewById(R.id.music_name);
        imageClose = DkFloatingView.mInflate.findViewById(R.id.image_close);
        // 唱片图标匀速无限旋转
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivRecords, "rotation", 0f, 360f);
        animator.setDuration(20000); // Controller Total Use Time
        animator.setInterpolator(new LinearInterpolator());// Controller Start Or Stop Speed
        animator.setRepeatCount(ValueAnimator.INFINITE);// Set Animator Repeat View
        animator.setStartDelay(500);
        animator.start();// Start Animator
    }

    /**
     * Starts AudioPlayerService and registers the audio receiver with the application context. It
     * is called from the 1014 result path, next to initFloatWindow.
     */
    private void initService() {
        startService(new Intent(this, AudioPlayerService.class));
        mAudioBroadcastReceiver = new AudioBroadcastReceiver(getApplicationContext(), myApp);
        mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
        mAudioBroadcastReceiver.registerReceiver(getApplicationContext());
    }

    /**
     * On each audio broadcast, the window is hidden while the top activity is one of the three
     * music screens or the action is service.pause.music, and shown otherwise. The screen checks
     * come first, so the window stays hidden on those screens even while music plays.
     */
    private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = new AudioBroadcastReceiver.AudioReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (ActivityManagerUtils.getInstance().getTopActivity().getLocalClassName().equals("ui.mechine.SleepMusicActivity")) {
                    FloatWindow.get().hide();
                } else if (ActivityManagerUtils.getInstance().getTopActivity().getLocalClassName().equals("ui.mechine.AllMusicActivity")) {
                    FloatWindow.get().hide();
                } else if (ActivityManagerUtils.getInstance().getTopActivity().getLocalClassName().equals("ui.mechine.SleepMusicThemeListActivity")) {
                    FloatWindow.get().hide();
                } else if (action.equals("service.pause.music")) {
                    FloatWindow.get().hide();
                } else {
                    FloatWindow.get().show();
                }
                // Refreshes the title and round cover from the audio message stored under
                // CUR_AUDIO_MESSAGE. Any exception, such as no window, no stored message or unset
                // views, is caught and that update is dropped.
                AudioMessage myAudioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                musicName.setText(myAudioMessage.getAudioInfo().name);
                GlideUtils.loadRoundImage(
                        myApp.getApplicationContext(),
                        myAudioMessage.getAudioInfo().img,
                        ivRecords);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    /**
     * 新消息监听
     */

    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        // Custom messages with subType notice or tip are handled and end the method. All other
        // messages go through the group-type filter and may become a local notification.
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            Map<String, String> messageMap = new HashMap<>();
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                //自定义消息，自定义数据
                V2TIMCustomElem customElem = msg.getCustomElem();// 获取自定义消息内容
                // The custom payload bytes are decoded with the platform default charset (UTF-8 on
                // Android).
                String desc = new String(customElem.getData());
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                // Parsed with fastjson, keeping field order, into CustomBody. Only customBody is
                // filled on this DataBean.
                dataBean.customBody = JSON.toJavaObject(JSONObject.parseObject(desc, Feature.OrderedField), TIMHisBean.DataBean.CustomBody.class);
                // A notice is shown as a notification with the raw payload text as content, and
                // nothing else happens.
                if (dataBean.customBody.subType.equals("notice")) {
                    NotificationHelper notificationHelper = new NotificationHelper(MainActivity.this.getApplicationContext());
                    notificationHelper.activeCallingNotification(true, "示例应用", desc);
                    return;
                } else if (dataBean.customBody.subType.equals("tip")) {//提示
                    // Every tip branch ends in a return, so tips never reach the generic
                    // notification code below. A tip without busType is dropped.
                    if (dataBean.customBody.busType == null) {
                        return;
                    }
                    // Replaces MyApp.timUnRead and broadcasts UN_READ_NUM, which the receiver
                    // registered in onStart also handles. Tab 4 is updated directly as well, so
                    // the dot changes even while this activity is stopped and its receiver
                    // unregistered.
                    if (dataBean.customBody.busType.equals("imTotalUnReadNum")) {//im未读消息广播
                        MyApp.timUnRead = dataBean.customBody.unRead;
                        Intent intent = new Intent("UN_READ_NUM");
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                        if (MyApp.timUnRead.p2pNum + MyApp.timUnRead.groupPrivateNum + MyApp.timUnRead.consultPrivateNum > 0) {
                            tabLayout.showDot(4);
                        } else {
                            tabLayout.hideMsg(4);
                        }
                    } else if (dataBean.customBody.busType.equals("destroy")) {//注销
                        // Ignored when LOGIN_TOKEN is empty. Otherwise the success flag and
                        // message go into a ReFillCardBean, which is placed in mBundle with
                        // cancelType user before CancelOrderResultActivity is opened.
                        if (TextUtils.isEmpty(UserUtils.getInstance(MyApp.getInstance()).getValue("LOGIN_TOKEN")))
                            return;
                        ReFillCardBean par = new ReFillCardBean();
                        par.data = dataBean.customBody.success;
                        par.msg = dataBean.customBody.msg;
                        mBundle = new Bundle();
                        mBundle.putSerializable("result", par);
                        mBundle.putSerializable("cancelType", "user");
                        skipActivity(CancelOrderResultActivity.class);
                    } else if (dataBean.customBody.busType.equals("group_member_change")) {  //群成员变化
                        // Applies only to the meeting in MyApp.meetingObj. Messages from other
                        // groups, or with no group ID on either side, are dropped.
                        if (msg.getGroupID() == null || MyApp.meetingObj.groupId == null) {
                            return;
                        }
                        if (!msg.getGroupID().equals(MyApp.meetingObj.groupId)) {
                            return;
                        }
                        // members.get(0) is taken as the changed member. When it is this user, the
                        // host fields are copied into meetingObj and a host_type broadcast carries
                        // the new hostType.
                        if (dataBean.customBody.members.get(0).id.equals(MyApp.meetingObj.userId)) {
                            MyApp.meetingObj.hostType = dataBean.customBody.members.get(0).hostType;
                            MyApp.meetingObj.isHost = dataBean.customBody.members.get(0).isHost;
                            Intent intent = new Intent("TRTC_CLOUD");
                            intent.putExtra("type", "host_type");
                            intent.putExtra("hostType", dataBean.customBody.members.get(0).hostType);
                            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            sendBroadcast(intent);
                        }
                        // state "1" means a member joined; any other value means one left. With
                        // state "0" and member id A, the first list entry with id A is removed.
                        // With state "1", if A is already listed the method returns without
                        // broadcasting; otherwise every incoming member is appended.
                        if (!dataBean.customBody.state.equals("1")) {  //减
                            for (int i = 0; i < MyApp.meetingUserList.size(); i++) {
                                if (dataBean.customBody.members.get(0).id.equals(MyApp.meetingUserList.get(i).id)) {
                                    MyApp.meetingUserList.remove(i);
                                    break;
                                }
                            }
                        } else { //加
                            for (int i = 0; i < MyApp.meetingUserList.size(); i++) {
                                if (MyApp.meetingUserList.get(i).id.equals(dataBean.customBody.members.get(0).id))
                                    return;
                            }
                            MyApp.meetingUserList.addAll(dataBean.customBody.members);
                        }
                        // Announces the change with the state and the first member's id and name;
                        // the meeting screens listen for TRTC_CLOUD.
                        Intent intent = new Intent("TRTC_CLOUD");
                        intent.putExtra("type", "group_member_change");
                        intent.putExtra("state", dataBean.customBody.state);
                        intent.putExtra("userId", dataBean.customBody.members.get(0).id);
                        intent.putExtra("userName", dataBean.customBody.members.get(0).userName);
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                    } else if (dataBean.customBody.busType.equals("group_mute")) {  //全员禁言
                        // Same group filter as above: only the current meeting group is affected.
                        if (msg.getGroupID() == null || MyApp.meetingObj.groupId == null) {
                            return;
                        }
                        if (!msg.getGroupID().equals(MyApp.meetingObj.groupId)) {
                            return;
                        }
                        MyApp.mTRTCCloud.stopLocalAudio();
                        if (MyApp.meetingObj == null || MyApp.meetingObj.userId == null)
                            return;
                        // Mutes everyone locally: this user's audio flag off, spokesmanList
                        // emptied and every member's isOpenAudio false, followed by one group_mute
                        // broadcast.
                        MyApp.meetingObj.isOpenAudio = false;
                        MyApp.spokesmanList.clear();
                        for (int i = 0; i < MyApp.meetingUserList.size(); i++) {
                            MyApp.meetingUserList.get(i).isOpenAudio = false;
                        }
                        Intent intent = new Intent("TRTC_CLOUD");
                        intent.putExtra("type", "group_mute");
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                    } else if (dataBean.customBody.busType.equals("mute_user")) {//  单个禁言
                        // Same group filter as above: only the current meeting group is affected.
                        if (msg.getGroupID() == null || MyApp.meetingObj.groupId == null) {
                            return;
                        }
                        if (!msg.getGroupID().equals(MyApp.meetingObj.groupId)) {
                            return;
                        }
                        // Targets one user by imId. Only when it is this user is local audio
                        // stopped, this user's name removed from spokesmanList and the matching
                        // list entry updated. For anyone else the message is dropped with no
                        // broadcast.
                        if (dataBean.customBody.imId == null || MyApp.meetingObj.userId == null)
                            return;
                        if (dataBean.customBody.imId.equals(MyApp.meetingObj.userId)) {
                            MyApp.mTRTCCloud.stopLocalAudio();
                            MyApp.meetingObj.isOpenAudio = false;
                            MyApp.spokesmanList.remove(MyApp.meetingObj.userName);
                        } else {
                            return;
                        }
                        for (int i = 0; i < MyApp.meetingUserList.size(); i++) {
                            if (MyApp.meetingUserList.get(i).id.equals(MyApp.meetingObj.userId)) {
                                MyApp.meetingUserList.get(i).isOpenAudio = false;
                                break;
                            }
                        }
                        Intent intent = new Intent("TRTC_CLOUD");
                        intent.putExtra("type", "mute_user");
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                    } else if (dataBean.customBody.busType.equals("disable_video")) {//关闭视频
                        // Same group filter as above: only the current meeting group is affected.
                        if (msg.getGroupID() == null || MyApp.meetingObj.groupId == null) {
                            return;
                        }
                        if (!msg.getGroupID().equals(MyApp.meetingObj.groupId)) {
                            return;
                        }
                        if (dataBean.customBody.imId == null || MyApp.meetingObj.userId == null)
                            return;

                        // Like mute_user but for the camera: for this user the local preview stops
                        // and isOpenVideo is cleared in meetingObj and in the first matching list
                        // entry. Other users' messages are dropped.
                        if (dataBean.customBody.imId.equals(MyApp.meetingObj.userId)) {
                            MyApp.mTRTCCloud.stopLocalPreview();
                            MyApp.meetingObj.isOpenVideo = false;
                        } else {
                            return;
                        }
                        for (int i = 0; i < MyApp.meetingUserList.size(); i++) {
                            if (MyApp.meetingUserList.get(i).id.equals(MyApp.meetingObj.userId)) {
                                MyApp.meetingUserList.get(i).isOpenVideo = false;
                                break;
                            }
                        }
                        Intent intent = new Intent("TRTC_CLOUD");
                        intent.putExtra("type", "disable_video");
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                    } else if (dataBean.customBody.busType.equals("group_close_screen")) {//关闭辅流共享
                        // This branch has no group check: screen capture is stopped whenever the
                        // message arrives. The toast shows only if meetingObj says sharing was on.
                        MyApp.mTRTCCloud.stopScreenCapture();
                        if (MyApp.meetingObj.isOpenScreenShare) {
                            toast("您已停止屏幕共享");
                        }
                    } else if (dataBean.customBody.busType.equals("group_user_update")) {//用户名更新
                        // Needs the group ID, meeting group and own user ID all present, and the
                        // message must come from the meeting group.
                        if (msg.getGroupID() == null || MyApp.meetingObj.groupId == null || MyApp.meetingObj.userId == null)
                            return;
                        if (!msg.getGroupID().equals(MyApp.meetingObj.groupId)) {
                            return;
                        }
                        // Renames the first member whose id equals imId, then broadcasts the id
                        // and new name, even if no member matched.
                        for (int i = 0; i < MyApp.meetingUserList.size(); i++) {
                            if (MyApp.meetingUserList.get(i).id.equals(dataBean.customBody.imId)) {
                                MyApp.meetingUserList.get(i).userName = dataBean.customBody.userName;
                                break;
                            }
                        }
                        Intent intent = new Intent("TRTC_CLOUD");
                        intent.putExtra("type", "group_user_update");
                        intent.putExtra("userId", dataBean.customBody.imId);
                        intent.putExtra("userName", dataBean.customBody.userName);
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                    } else if (dataBean.customBody.busType.equals("group_host_change")) {//联席主持人变更
                        // Same group filter as above: only the current meeting group is affected.
                        if (msg.getGroupID() == null || MyApp.meetingObj.groupId == null)
                            return;
                        if (!msg.getGroupID().equals(MyApp.meetingObj.groupId)) {
                            return;
                        }
                        if (MyApp.meetingObj.userId == null)
                            return;
                        // When the change targets this user, a toast reports whether co-host
                        // status was granted or revoked, meetingObj takes the new role, and
                        // host_type is broadcast.
                        if (dataBean.customBody.imId.equals(MyApp.meetingObj.userId)) {
                            if (dataBean.customBody.isHost)
                                toast("您已被设为联席主持人");
                            else
                                toast("您的联席主持人身份已被撤回");
                            MyApp.meetingObj.isHost = dataBean.customBody.isHost;
                            MyApp.meetingObj.hostType = dataBean.customBody.hostType;
                            Intent intent = new Intent("TRTC_CLOUD");
                            intent.putExtra("type", "host_type");
                            intent.putExtra("hostType", dataBean.customBody.hostType);
                            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            sendBroadcast(intent);
                        }
                        // The first list entry with a matching id takes the new role and the
                        // method returns there; with no match the loop ends and the final return
                        // follows.
                        for (int i = 0; i < MyApp.meetingUserList.size(); i++) {
                            if (MyApp.meetingUserList.get(i).id.equals(dataBean.customBody.imId)) {
                                MyApp.meetingUserList.get(i).hostType = dataBean.customBody.hostType;
                                MyApp.meetingUserList.get(i).isHost = dataBean.customBody.isHost;
                                return;
                            }
                        }
                    }
                    return;
                }
            }
            // 过滤掉groupType为Meeting的会议群和AVChatRoom的直播群和ChatRoom的普通群
            String groupType = "";
            // contains is a plain substring test on the raw text. If groupType or category appears
            // but is not a top-level key, getString throws JSONException, which is caught, leaving
            // groupType at whatever was read so far (empty by default).
            try {
                String cloudCustomData = msg.getCloudCustomData();
                if (cloudCustomData != null && !cloudCustomData.isEmpty()) {
                    org.json.JSONObject cloudCustomJson = new org.json.JSONObject(cloudCustomData);
                    if (cloudCustomData.contains("groupType")) {
                        groupType = cloudCustomJson.getString("groupType");
                    }

                    if (cloudCustomData.contains("category")) {
                        messageMap.put("category", cloudCustomJson.getString("category"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Meeting, AVChatRoom and ChatRoom groups never produce a notification here.
            if (groupType.equals("Meeting") || groupType.equals("AVChatRoom") || groupType.equals("ChatRoom")) {
                return;
            }

            // Only unread messages from another sender are notified; this user's own messages and
            // read ones are skipped.
            if (!msg.getSender().equals(V2TIMManager.getInstance().getLoginUser()) && !msg.isRead()) {
                String extData = "";
                // The offline-push ext JSON supplies routing keys: friendId for one-to-one
                // messages (no group ID), or groupId and groupType for groups, with AVChatRoom
                // groups dropped. msgId is added when present. An empty ext leaves only title and
                // body.
                if (msg.getOfflinePushInfo().getExt() != null) {
                    extData = new String(msg.getOfflinePushInfo().getExt());
                }
                if (!TextUtils.isEmpty(extData)) {
                    JSONObject extJson = JSONObject.parseObject(extData, Feature.OrderedField);
                    if (TextUtils.isEmpty(msg.getGroupID())) {
                        messageMap.put("friendId", extJson.getString("friendId"));
                    } else {
                        messageMap.put("groupId", extJson.getString("groupId"));
                        String typeNotify = extJson.getString("groupType");
                        messageMap.put("groupType", typeNotify);
                        if ("AVChatRoom".equals(typeNotify)) {
                            return;
                        }
                    }
                    if (extJson.containsKey("msgId"))
                        messageMap.put("msgId", extJson.getString("msgId"));
                }
                // Title and body come from the message's offline-push info. The map is serialised
                // to JSON as the notification content, shown under the sender's nickname.
                messageMap.put("title", msg.getOfflinePushInfo().getTitle());
                messageMap.put("body", msg.getOfflinePushInfo().getDesc());
                NotificationHelper notificationHelper = new NotificationHelper(MainActivity.this.getApplicationContext());
                notificationHelper.activeCallingNotification(true, msg.getNickName(), new Gson().toJson(messageMap));
            }
        }
    };

    /**
     * Group events from the IM SDK: member entry is only logged, member leave only calls super,
     * and a dismissed group that matches the current meeting or live room closes it.
     */
    V2TIMGroupListener v2TIMGroupListener = new V2TIMGroupListener() {

        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            super.onMemberEnter(groupID, memberList);
            // Logs the entering members as JSON and changes no state.
            Log.e("memberList", new Gson().toJson(memberList));
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            super.onMemberLeave(groupID, member);
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            super.onGroupDismissed(groupID, opUser);
            // 解散群，只有会中用户需要关闭该会议或者直播
            if ((MyApp.meetingObj == null) && (MyApp.liveObj == null)) {
                return;
            }

            // A match on the meeting group broadcasts group_dismissed, shows 会议已结束 and leaves the
            // meeting room. A match on liveId broadcasts live_group_dismissed, shows 直播已结束 and
            // leaves the live room. Any other group ID is ignored.
            if (groupID.equals(MyApp.meetingObj.groupId)) {
                Intent intent = new Intent("TRTC_CLOUD");
                intent.putExtra("type", "group_dismissed");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                toast("会议已结束");
                MyApp.exitTRTCRoom();
            } else if (groupID.equals(MyApp.liveObj.liveId)) {
                Intent intent = new Intent("TRTC_CLOUD");
                intent.putExtra("type", "live_group_dismissed");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                toast("直播已结束");
                MyApp.exitLiveRoom(false);
            }
        }

    };

}
