// Stand-in for Tencent IM SDK v2 (no network or native code here): a message, kept in memory by V2TIMMessageManager.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;

    public static final int V2TIM_PRIORITY_NORMAL = 2;

    private int mElemType;
    private V2TIMElem mElem;
    private String mMsgID;
    private String mSender;
    private String mNickName = "";
    private String mFaceUrl = "";
    /** C2C: the receiver; null for a group message. */
    private String mUserID;
    private String mGroupID;
    /** Seconds since the epoch, set when the message is sent. */
    private long mTimestamp;
    private String mCloudCustomData = "";
    private boolean mRead;
    private V2TIMOfflinePushInfo mOfflinePushInfo = new V2TIMOfflinePushInfo();

    V2TIMMessage(int elemType, V2TIMElem elem) {
        mElemType = elemType;
        mElem = elem;
    }

    /**
     * Filled in by V2TIMMessageManager.sendMessage.
     */
    void setSent(String msgID, String sender, String userID, String groupID, V2TIMOfflinePushInfo offlinePushInfo) {
        mMsgID = msgID;
        mSender = sender;
        mUserID = userID;
        mGroupID = groupID;
        mTimestamp = System.currentTimeMillis() / 1000;
        mRead = true;
        if (offlinePushInfo != null) {
            mOfflinePushInfo = offlinePushInfo;
        }
    }

    public int getElemType() {
        return mElemType;
    }

    public V2TIMTextElem getTextElem() {
        return mElemType == V2TIM_ELEM_TYPE_TEXT ? (V2TIMTextElem) mElem : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return mElemType == V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMCustomElem) mElem : null;
    }

    public V2TIMImageElem getImageElem() {
        return mElemType == V2TIM_ELEM_TYPE_IMAGE ? (V2TIMImageElem) mElem : null;
    }

    public V2TIMVideoElem getVideoElem() {
        return mElemType == V2TIM_ELEM_TYPE_VIDEO ? (V2TIMVideoElem) mElem : null;
    }

    public V2TIMFileElem getFileElem() {
        return mElemType == V2TIM_ELEM_TYPE_FILE ? (V2TIMFileElem) mElem : null;
    }

    public V2TIMFaceElem getFaceElem() {
        return mElemType == V2TIM_ELEM_TYPE_FACE ? (V2TIMFaceElem) mElem : null;
    }

    public String getMsgID() {
        return mMsgID;
    }

    public String getSender() {
        return mSender;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getFaceUrl() {
        return mFaceUrl;
    }

    /**
     * C2C: the other side of the conversation (the sender, for a message received from another
     * user); null for a group message.
     */
    public String getUserID() {
        return mUserID != null && !mSender.equals(V2TIMManager.getInstance().getLoginUser()) ? mSender : mUserID;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * A message sent from this device counts as read by its sender; one received from another
     * user is unread.
     */
    public boolean isRead() {
        return mRead && mSender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public void setCloudCustomData(String data) {
        mCloudCustomData = data == null ? "" : data;
    }

    public String getCloudCustomData() {
        return mCloudCustomData;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return mOfflinePushInfo;
    }
}
