// Stand-in for Tencent IM SDK v2 (no network or native code here): the offline push carried by a message.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String mTitle;
    private String mDesc;
    private byte[] mExt;
    private String mAndroidOPPOChannelID;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setExt(byte[] ext) {
        mExt = ext;
    }

    public byte[] getExt() {
        return mExt;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        mAndroidOPPOChannelID = channelID;
    }
}
