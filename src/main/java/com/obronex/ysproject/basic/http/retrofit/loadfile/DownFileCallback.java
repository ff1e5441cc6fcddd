/*
 * Receives download progress as an amount against a total, then either success or a failure
 * message.
 */
package com.obronex.ysproject.basic.http.retrofit.loadfile;

import com.obronex.ysproject.basic.http.basebean.DownloadInfo;

public interface DownFileCallback {
    void onProgress(long progress, long total);
    void onSuccess(DownloadInfo downloadInfo);
    void onFail(String errorInfo);
}
