/*
 * Notification helpers built on system services: play the default notification sound, vibrate once
 * for VIBRATE_TIME, check whether the active network is a connected WiFi link, and fetch the
 * current WiFi connection info. Each call looks up its service afresh, and the only shared value
 * is the vibration length.
 */
package com.obronex.ysproject.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 手机铃声、震动、WiFi 状态
 */
public class TelephoneUtils {

    /** 新消息震动时长（毫秒） */
    private static final long VIBRATE_TIME = 200;

    /**
     * 播放系统默认通知铃声
     */
    public static void playRingTone(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        // A null Ringtone, when no default sound resolves, is skipped silently.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * 震动一下
     */
    public static void playVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator return quietly.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From Android 8 on, a one-shot VibrationEffect at default amplitude is used; older
        // versions take the plain duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_TIME, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(VIBRATE_TIME);
        }
    }

    /**
     * 当前是否连着 WiFi
     */
    public static boolean isWifiEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // All three must hold: an active network exists, it is connected, and its type is WiFi;
        // mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接的 WiFi 信息（SSID、频率等）
     */
    public static WifiInfo getWifiStatus(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }
}
