/*
 * Push setup contract: initialize with a context, then register a PushCallback for results.
 */
package com.obronex.ysproject.yunxin.interfaces;

import android.content.Context;

public interface PushSettingInterface {

    void initPush(Context context);

    void setPushCallback(PushCallback pushCallback);
}
