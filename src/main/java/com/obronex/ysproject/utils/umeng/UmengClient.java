/*
 * Wraps the UMShareAPI instance for third-party sign-in. init touches the API with the application
 * context. login asks the API for the chosen platform's user info and forwards each outcome to an
 * UmengLogin.OnLoginListener. onActivityResult hands the host activity's result back to the same
 * API, so the host must call it from its own onActivityResult.
 */
package com.obronex.ysproject.utils.umeng;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 友盟第三方登录
 */
public final class UmengClient {

    /**
     * 同意隐私政策后初始化
     */
    public static void init(Activity activity) {
        UMShareAPI.get(activity.getApplicationContext());
    }

    /**
     * 第三方登录，结果回调给 listener
     */
    public static void login(Activity activity, final Platform platform, final UmengLogin.OnLoginListener listener) {
        // The platform is first mapped to a SHARE_MEDIA value. The anonymous listener wraps the
        // raw result map in LoginData and drops every event when listener is null; onStart is
        // ignored.
        UMShareAPI.get(activity).getPlatformInfo(activity, getShareMedia(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                if (listener != null) {
                    listener.onSucceed(platform, new UmengLogin.LoginData(data));
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                if (listener != null) {
                    listener.onError(platform, t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                if (listener != null) {
                    listener.onCancel(platform);
                }
            }
        });
    }

    /**
     * 第三方登录页面的返回结果交给友盟
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    private static SHARE_MEDIA getShareMedia(Platform platform) {
        switch (platform) {
            case QQ:
                return SHARE_MEDIA.QQ;
            case CIRCLE:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case WECHAT:
            // WECHAT and any other value fall through to WEIXIN.
            default:
                return SHARE_MEDIA.WEIXIN;
        }
    }
}
