// Stand-in for Umeng share SDK (a sign-in and share service, not available here): sign-in hands back the account a test set, or a cancel where none is set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI sInstance = new UMShareAPI();
    /** The account each platform signs in as; set by tests. */
    private static final Map<SHARE_MEDIA, Map<String, String>> sAccounts = new HashMap<>();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    /**
     * Sets the account (e.g. uid, openid, unionid, name, iconurl) that signing in with platform
     * hands back; null makes the sign-in a cancel again.
     */
    public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            sAccounts.remove(platform);
        } else {
            sAccounts.put(platform, new HashMap<>(account));
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> account = sAccounts.get(platform);
        if (account == null) {
            listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
        } else {
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(account));
        }
    }

    /**
     * Results of the platform's own sign-in screen; none is opened here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
