// Stand-in for Tencent IM SDK v2 (no network or native code here): a group member.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    private String mUserID;

    V2TIMGroupMemberInfo(String userID) {
        mUserID = userID;
    }

    public String getUserID() {
        return mUserID;
    }
}
