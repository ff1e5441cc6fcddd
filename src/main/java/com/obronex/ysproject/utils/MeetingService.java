/*
 * Foreground service whose only job is to keep a meeting-in-progress notification on screen.
 * Creating it builds the notification and moves the service to the foreground. Tapping the
 * notification sends a broadcast to MeetingClickReceiver, which reopens the meeting or stops this
 * service. The service cannot be bound, so it is started and stopped by intent.
 */
package com.obronex.ysproject.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.obronex.ysproject.R;

import java.util.UUID;

public class MeetingService extends Service {

    /**
     * Notification channel id; on Android 8.0 and later the channel is created once under this id.
     */
    private final String CHANNEL_ID = "meeting_channel_id";

    @Override
    public void onCreate() {
        super.onCreate();
        startNotification();
    }

    //发送通知，会议正在进行
    public void startNotification() {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // Channels persist once created, so creation is skipped when one with this id already
            // exists.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "会议", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("安眠助手")
                    .setContentText("会议正在进行")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_small_logo)
                    .build();
        } else {
            // Before Android 8.0 there are no channels, so the compat builder is used without a
            // channel id.
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle("安眠助手")
                    .setContentText("会议正在进行")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_small_logo)
                    .build();
        }
        // The ongoing flag keeps the notification from being swiped away while the meeting runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        //点击通知交给 MeetingClickReceiver，点击时再按当前会议打开会议页或结束服务
        Intent intent = new Intent(this, MeetingClickReceiver.class);
        // A random request code gives each PendingIntent its own identity, so FLAG_UPDATE_CURRENT
        // does not reuse one created by an earlier start.
        int requestCode = UUID.randomUUID().hashCode();
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
        notification.contentIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification id passed to startForeground must be non-zero; this call keeps the
        // service in the foreground.
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers start and stop the service by intent instead.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
