/*
 * Keeps the process running in the background by holding a partial wake lock and looping a
 * near-silent audio clip. Calls to start and stop must be paired: the keepAlive flag makes repeat
 * start calls do nothing until stop clears it and releases both resources.
 */
package com.obronex.ysproject.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.obronex.ysproject.R;

// 管理进程保活的工具类
public class ProcessKeeper {
    private static MediaPlayer mMediaPlayer;
    private static PowerManager.WakeLock wakeLock;
    private static volatile boolean keepAlive = false;  // 用 volatile 保证多线程下值的可见性

    public static void start(Context context) {
        if (keepAlive) return;  // 避免多次启动
        keepAlive = true;

        // 获取 WakeLock
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::KeepAlive");
        try {
            // No timeout is given, so the lock stays held until stop releases it. A failed acquire
            // is only logged, and playback still starts.
            wakeLock.acquire();  // 没有权限时记录日志
        } catch (SecurityException e) {
            Log.e("ProcessKeeper", "WakeLock acquire failed: " + e.getMessage());
        }

        // 启动静音 MediaPlayer 循环播放
        mMediaPlayer = MediaPlayer.create(context, R.raw.sliant); // 确保有这个资源文件
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setVolume(0.01f, 0.01f);
        mMediaPlayer.start();
    }

    public static void stop() {
        // Cleared first so that a later start can run again.
        keepAlive = false;

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
