// Stand-in for Honor push SDK (a vendor push service, not available here): a data message pushed to the app.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private String mData;

    public HonorPushDataMsg(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "HonorPushDataMsg{data=" + mData + "}";
    }
}
