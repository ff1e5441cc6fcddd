// Stand-in for Tencent TRTC (native engine, not usable here): enter/exit room and screen share start/stop answered through the listener; views, audio and camera calls only change state.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    private static TRTCCloud sInstance;

    private TRTCCloudListener mListener;
    private final TXDeviceManager mDeviceManager = new TXDeviceManager();
    /** The room entered, null when not in a room. */
    private TRTCCloudDef.TRTCParams mRoomParams;
    private int mScene;
    private boolean mLocalPreview;
    private boolean mFrontCamera;
    private TXCloudVideoView mLocalView;
    /** Remote views by userId + "_" + streamType. */
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final Map<String, TRTCCloudDef.TRTCRenderParams> mRemoteRenderParams = new HashMap<>();
    private final Set<String> mMutedRemoteAudio = new HashSet<>();
    private boolean mLocalAudio;
    private int mAudioQuality;
    private boolean mScreenCapture;
    private int mScreenStreamType;
    private TRTCCloudDef.TRTCVideoEncParam mScreenEncParam;
    private boolean mSystemAudioLoopback;

    private TRTCCloud() {
    }

    public static TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static void destroySharedInstance() {
        sInstance = null;
    }

    /**
     * A second cloud for another room (the main one stays in its own).
     */
    public TRTCCloud createSubCloud() {
        return new TRTCCloud();
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    /**
     * Calls onEnterRoom at once, on the caller's thread, always with a positive time, so entering
     * never fails here; the TRTC engine reports entry later and can report a negative error code.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = System.currentTimeMillis();
        mRoomParams = params;
        mScene = scene;
        if (mListener != null) {
            mListener.onEnterRoom(Math.max(1, System.currentTimeMillis() - start));
        }
    }

    public void exitRoom() {
        if (mRoomParams == null) {
            return;
        }
        // Clears the remote view, render and mute state and calls onExitRoom(0) synchronously; the
        // TRTC engine reports the exit later, after releasing its resources.
        mRoomParams = null;
        mRemoteViews.clear();
        mRemoteRenderParams.clear();
        mMutedRemoteAudio.clear();
        if (mListener != null) {
            mListener.onExitRoom(0);
        }
    }

    /**
     * Only records the camera choice and view; unlike the engine, no camera is opened and nothing
     * is drawn.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mLocalPreview = true;
        mFrontCamera = frontCamera;
        mLocalView = view;
    }

    public void stopLocalPreview() {
        mLocalPreview = false;
        mLocalView = null;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        mRemoteViews.put(userId + "_" + streamType, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        mRemoteViews.remove(userId + "_" + streamType);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        mRemoteRenderParams.put(userId + "_" + streamType, params);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mMutedRemoteAudio.add(userId);
        } else {
            mMutedRemoteAudio.remove(userId);
        }
    }

    public void startLocalAudio(int quality) {
        mLocalAudio = true;
        mAudioQuality = quality;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    public void startScreenCapture(int streamType, TRTCCloudDef.TRTCVideoEncParam encParams, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        mScreenCapture = true;
        mScreenStreamType = streamType;
        mScreenEncParam = encParams;
        // Reports the start at once, with no screen capture taking place, where the engine starts
        // capture asynchronously.
        if (mListener != null) {
            mListener.onScreenCaptureStarted();
        }
    }

    /** Like the engine, reports the stop later, on the main thread. */
    public void stopScreenCapture() {
        if (mScreenCapture && mListener != null) {
            final TRTCCloudListener listener = mListener;
            new Handler(Looper.getMainLooper()).post(() -> listener.onScreenCaptureStopped(0));
        }
        mScreenCapture = false;
    }

    public void startSystemAudioLoopback() {
        mSystemAudioLoopback = true;
    }

    public void stopSystemAudioLoopback() {
        mSystemAudioLoopback = false;
    }
}
