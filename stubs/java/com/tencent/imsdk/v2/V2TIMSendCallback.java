// Stand-in for Tencent IM SDK v2 (no network or native code here): result of a send, with upload progress.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
