// Stand-in for Tencent IM SDK v2 (no network or native code here): a video element; video and snapshot stay at their local paths.
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMVideoElem extends V2TIMElem {
    private String mVideoPath;
    private String mSnapshotPath;
    private int mDuration;

    V2TIMVideoElem(String videoPath, String type, int duration, String snapshotPath) {
        mVideoPath = videoPath;
        mSnapshotPath = snapshotPath;
        mDuration = duration;
        Map<String, Object> element = new HashMap<>();
        element.put("videoDownloadUrl", videoPath);
        element.put("snapshotDownloadUrl", snapshotPath);
        message.messageBaseElements.add(element);
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String getSnapshotPath() {
        return mSnapshotPath;
    }

    public int getDuration() {
        return mDuration;
    }
}
