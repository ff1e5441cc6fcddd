// Stand-in for Tencent IM SDK v2 (no network or native code here): a file element; the file stays at its local path.
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class V2TIMFileElem extends V2TIMElem {
    private String mPath;
    private String mFileName;
    private long mFileSize;

    V2TIMFileElem(String path, String fileName) {
        mPath = path;
        mFileName = fileName;
        mFileSize = new File(path).length();
        Map<String, Object> element = new HashMap<>();
        element.put("fileDownloadUrl", path);
        element.put("fileName", fileName);
        element.put("fileSize", mFileSize);
        message.messageBaseElements.add(element);
    }

    public String getFileName() {
        return mFileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    /**
     * The address the file can be fetched from: here the local path it was sent from.
     */
    public void getUrl(V2TIMValueCallback<String> callback) {
        callback.onSuccess(mPath);
    }
}
