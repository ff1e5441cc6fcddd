/*
 * Callbacks a push setup reports through: the push token, a badge update with a type code, and
 * token errors.
 */
package com.obronex.ysproject.yunxin.interfaces;

import android.content.Context;

import com.obronex.ysproject.yunxin.utils.TUIOfflinePushErrorBean;

public interface PushCallback {

    void onTokenCallback(String token);
    void onBadgeCallback(Context context, int type);
    void onTokenErrorCallBack(final TUIOfflinePushErrorBean errorBean);
}
