// Stand-in for Tencent IM SDK v2 (no network or native code here): an emoji (face) element.
package com.tencent.imsdk.v2;

public class V2TIMFaceElem extends V2TIMElem {
    private int mIndex;
    private byte[] mData;

    V2TIMFaceElem(int index, byte[] data) {
        mIndex = index;
        mData = data;
    }

    public int getIndex() {
        return mIndex;
    }

    public byte[] getData() {
        return mData;
    }
}
