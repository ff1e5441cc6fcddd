// Stand-in for Tencent IM SDK v2 (no network or native code here): a vendor push token for offline pushes.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    private long mBusinessID;
    private String mToken;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        mBusinessID = businessID;
        mToken = token;
    }
}
