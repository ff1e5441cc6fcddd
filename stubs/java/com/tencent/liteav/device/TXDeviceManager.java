// Stand-in for Tencent LiteAV/TRTC (native engine, not usable here): the camera choice, kept as state.
package com.tencent.liteav.device;

public class TXDeviceManager {
    private boolean mFrontCamera = true;

    public int switchCamera(boolean frontCamera) {
        mFrontCamera = frontCamera;
        return 0;
    }
}
