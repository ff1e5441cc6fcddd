// Stand-in for Tencent TRTC (native engine, not usable here): the room and stream callbacks the app listens to.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    /**
     * @param result time taken to enter in ms (> 0), or an error code (< 0)
     */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onScreenCaptureStarted() {
    }

    public void onScreenCaptureStopped(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }
}
