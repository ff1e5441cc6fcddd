/*
 * Holds process-wide state for the current meeting and live room in static fields, and builds the
 * one TRTC engine both rooms use. Each onCreate call installs the prefs singletons, EventBus,
 * toasts and screen adapting. It then calls initSdk and records MY_APP_IS_INIT only when
 * ISFIRST_INSTALL is true. The meeting engine is the shared TRTCCloud instance and the live engine
 * is its sub-cloud, so destroyTRTCCloud tears both down and rebuilds them. loginIM fetches IM
 * credentials from the server, saves them and logs into IM.
 */
package com.obronex.ysproject;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.screentools.ScreenAdapterTools;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.utils.umeng.ListenerManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application. The prefs singletons get the application context before any activity runs.
 * The SDKs (TRTC, IM listener, exit listener) are set up only once the privacy policy has been
 * accepted (ISFIRST_INSTALL); MainActivity calls onCreate again on the first run after that.
 */
public class MyApp extends Application implements Configuration.Provider {
    /**
     * Assigned in onCreate; loginIM, createTRTCCloud and the listener's send all read it, so they
     * need onCreate to have run first.
     */
    private static MyApp instance;

    /**
     * IM 未读消息数
     */
    public static BaseEntity.UnRead timUnRead = new BaseEntity.UnRead();
    /**
     * 当前会议；groupId 为空表示不在会议中
     */
    public static MeetingObj meetingObj = new MeetingObj();
    /**
     * The same list objects are kept across meetings; exitTRTCRoom clears them instead of
     * replacing them.
     */
    public static List<MeetingListBean.DataBean> meetingUserList = new ArrayList<>();
    public static List<String> spokesmanList = new ArrayList<>();
    /**
     * 当前直播；liveId 为空表示不在直播间
     */
    public static LiveBean.DataBean liveObj = new LiveBean.DataBean();
    /**
     * Null until createTRTCCloud runs; both exit methods skip the SDK calls while it is null.
     */
    public static TRTCCloud mTRTCCloud;
    /**
     * Sub-cloud created from mTRTCCloud and nulled together with it in destroyTRTCCloud.
     */
    public static TRTCCloud mLiveTRTCCloud;
    public static String mRemoteUserId = "";
    public static int timSDKAppId;

    /**
     * 会议中自己的状态
     */
    public static class MeetingObj {
        public String groupId;
        public String userId;
        public String userName;
        public String hostType;
        public boolean isHost;
        public boolean isOpenAudio;
        public boolean isOpenVideo;
        public boolean isOpenScreenShare;
        public boolean isOpenSystemAudio;
        /**
         * Starts true, so the fresh MeetingObj that exitTRTCRoom creates assumes the front camera.
         */
        public boolean isFrontCamera = true;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because initSdk, createTRTCCloud and loginIM read the static
        // instance.
        instance = this;
        UserUtils.getInstance(this);
        UserExitSaveUtils.getInstance(this);
        try {
            EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
        } catch (EventBusException e) {
            // 已安装过（onCreate 再次调用时）
        }
        Toaster.init(this);
        ScreenAdapterTools.init(this);
        // Read on every call; when it is false, both initSdk and the MY_APP_IS_INIT write are
        // skipped.
        if (UserExitSaveUtils.getInstance(this).getBooleanValue("ISFIRST_INSTALL")) {
            initSdk();
            // Written only after initSdk returns, so it marks that SDK setup has run at least
            // once.
            UserExitSaveUtils.getInstance(this).saveBooleanValue("MY_APP_IS_INIT", true);
        }
    }

    /**
     * 同意隐私政策后才初始化的三方服务
     */
    private void initSdk() {
        // Runs on every initSdk call, unlike TRTC creation below, which is guarded.
        ListenerManager.getInStance().init(this);
        // The null check keeps a repeated onCreate from replacing the engine and its listener.
        if (mTRTCCloud == null) {
            createTRTCCloud();
        }
        // IM login is attempted only when a non-empty LOGIN_TOKEN is stored.
        if (!TextUtils.isEmpty(UserUtils.getInstance(this).getValue("LOGIN_TOKEN"))) {
            loginIM();
        }
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager asks the Application for this when it initializes on demand; here it is the
        // default configuration.
        return new Configuration.Builder().build();
    }

    public void showToast(Context context, String msg, int duration) {
        // Falls back to the application context when no context is given.
        Toast.makeText(context == null ? this : context, msg, duration).show();
    }

    /**
     * 从服务器获取 IM 账号并登录 IM
     */
    public static void loginIM() {
        // The request is sent with an empty parameter map.
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getTimUser(instance, map, new MyObserver(instance, false) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity entity = (BaseEntity) o;
                // Returns without saving anything, so IM values stored by an earlier login are
                // kept.
                if (entity.data == null) {
                    return;
                }
                // Id, sign and name are saved before the IM login, so they stay stored even if
                // that login fails.
                UserUtils.getInstance(instance).saveValue("IM_USER_ID", entity.data.userId);
                UserUtils.getInstance(instance).saveValue("IM_USER_SIGN", entity.data.sign);
                UserUtils.getInstance(instance).saveValue("IM_SYS_USERNAME", entity.data.userName);
                // Both callbacks are empty, so the IM login result is not reported anywhere.
                V2TIMManager.getInstance().login(entity.data.userId, entity.data.sign, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
            }

            // A network failure is ignored and nothing retries the request.
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * 退出会议房间
     */
    public static void exitTRTCRoom() {
        // Local audio, camera preview and screen capture are stopped before exitRoom; with no
        // engine these calls are skipped, but the state reset below still runs.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopScreenCapture();
            mTRTCCloud.exitRoom();
        }
        // A new MeetingObj has a null groupId and every flag false except isFrontCamera.
        meetingObj = new MeetingObj();
        meetingUserList.clear();
        spokesmanList.clear();
    }

    /**
     * 退出直播房间
     *
     * @param isLogout 退出登录时 IM 已登出，不再退群
     */
    public static void exitLiveRoom(boolean isLogout) {
        // Only exitRoom is called on the live sub-cloud; no local capture is stopped here.
        if (mLiveTRTCCloud != null) {
            mLiveTRTCCloud.exitRoom();
        }
        // liveId is also used as the IM group ID; quitGroup gets a null callback, so its result is
        // ignored.
        if (!isLogout && !TextUtils.isEmpty(liveObj.liveId)) {
            V2TIMManager.getInstance().quitGroup(liveObj.liveId, null);
        }
        mRemoteUserId = "";
        // A new bean leaves liveId empty, which later checks treat as not being in a live room.
        liveObj = new LiveBean.DataBean();
    }

    /**
     * 退出登录时销毁 TRTC
     */
    public static void destroyTRTCCloud() {
        // Runs first so local capture stops and meeting state clears before the shared instance is
        // destroyed.
        exitTRTCRoom();
        // The sub-cloud is not destroyed separately; both references are dropped together.
        if (mTRTCCloud != null) {
            TRTCCloud.destroySharedInstance();
            mTRTCCloud = null;
            mLiveTRTCCloud = null;
        }
        // 重新登录后还要进会议和直播
        createTRTCCloud();
    }

    /**
     * The listener is set on the main cloud only; nothing here sets one on the sub-cloud.
     */
    private static void createTRTCCloud() {
        mTRTCCloud = TRTCCloud.sharedInstance(instance);
        mTRTCCloud.setListener(new MeetingTRTCListener());
        mLiveTRTCCloud = mTRTCCloud.createSubCloud();
    }

    /**
     * 会议中远端用户的音视频、辅流和自己的屏幕共享状态，以 TRTC_CLOUD 广播给会议页；自己的屏幕共享状态同时记在 meetingObj
     */
    private static class MeetingTRTCListener extends TRTCCloudListener {
        /**
         * Sends an implicit broadcast with action TRTC_CLOUD and extras type, userId and
         * available.
         */
        private void send(String type, String userId, boolean available) {
            Intent intent = new Intent("TRTC_CLOUD");
            intent.putExtra("type", type);
            intent.putExtra("userId", userId);
            intent.putExtra("available", available);
            instance.sendBroadcast(intent);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            send("video", userId, available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            send("audio", userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            send("subStream", userId, available);
        }

        /**
         * The flag is set before the broadcast, so receivers that read meetingObj see the new
         * state.
         */
        @Override
        public void onScreenCaptureStarted() {
            meetingObj.isOpenScreenShare = true;
            send("screenShare", meetingObj.userId, true);
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            // The stop reason is not used; the state is updated the same way as on start.
            meetingObj.isOpenScreenShare = false;
            send("screenShare", meetingObj.userId, false);
        }
    }
}
