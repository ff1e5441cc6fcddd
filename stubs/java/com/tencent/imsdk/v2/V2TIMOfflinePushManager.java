// Stand-in for Tencent IM SDK v2 (no network or native code here): keeps the vendor push token it is given.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig mConfig;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        mConfig = config;
        V2TIMManager.succeed(callback);
    }
}
