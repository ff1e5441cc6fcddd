// Stand-in for Tencent IM SDK v2 (no network or native code here): group queries answered from the groups joined here.
package com.tencent.imsdk.v2;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /**
     * Only the logged-in user can be online here: 1 when it has joined the group, else 0.
     */
    public void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        callback.onSuccess(V2TIMManager.getInstance().isJoined(groupID) ? 1 : 0);
    }
}
