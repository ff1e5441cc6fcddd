// Stand-in for Tencent IM SDK v2 (no network or native code here): which page of a conversation's history to get.
package com.tencent.imsdk.v2;

public class V2TIMMessageListGetOption {
    public static final int V2TIM_GET_CLOUD_OLDER_MSG = 1;

    private int mGetType = V2TIM_GET_CLOUD_OLDER_MSG;
    private String mGroupID;
    private int mCount;
    private V2TIMMessage mLastMsg;

    public void setGetType(int getType) {
        mGetType = getType;
    }

    public void setGroupID(String groupID) {
        mGroupID = groupID;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setLastMsg(V2TIMMessage lastMsg) {
        mLastMsg = lastMsg;
    }

    String getGroupID() {
        return mGroupID;
    }

    int getCount() {
        return mCount;
    }

    V2TIMMessage getLastMsg() {
        return mLastMsg;
    }
}
