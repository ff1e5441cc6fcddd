// Stand-in for Tencent IM SDK v2 (no network or native code here): the user's custom online status.
package com.tencent.imsdk.v2;

public class V2TIMUserStatus {
    private String mCustomStatus;

    public void setCustomStatus(String customStatus) {
        mCustomStatus = customStatus;
    }

    public String getCustomStatus() {
        return mCustomStatus;
    }
}
