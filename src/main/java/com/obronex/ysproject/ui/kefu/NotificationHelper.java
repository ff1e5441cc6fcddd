package com.obronex.ysproject.ui.kefu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.utils.TelephoneUtils;
import com.obronex.ysproject.yunxin.NetworkWorker;
import com.obronex.ysproject.yunxin.NotificationClickReceiver;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and posts a notification for an incoming message. Before the notification is returned, it
 * bumps the unread counters in MyApp.timUnRead, broadcasts UN_READ_NUM and enqueues NetworkWorker.
 */
public class NotificationHelper {
    private static final int NOTIFY_ID = NotificationHelper.class.hashCode();
    public static final String CHANEL_NAME = "提醒";
    /**
     * Computed once per process from a random UUID, so each process start posts to a new channel
     * id.
     */
    private static final String CHANNEL_ID = UUID.randomUUID().hashCode() + "id";
    private NotificationManager notificationManager;
    private Notification notification;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void activeCallingNotification(boolean active, String title, String msg) {
        UUID.randomUUID().hashCode();
        Log.e("aa", "--------UUID-------->>>" + UUID.randomUUID().hashCode());
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = null;
        //8.0以下不创建通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这里传入开发者定义的通道名
            notificationChannel =
                    new NotificationChannel(CHANNEL_ID, CHANEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(false);
        }
        if (notificationManager != null) {
            if (active) {
                buildCallingNotification(title, msg);
                //创建通道
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android 8.0 and later the channel has to exist before notify, or the
                    // notification is not shown.
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // A fresh random id for each notify keeps every posting separate instead of
                // replacing the previous one.
                notificationManager.notify(UUID.randomUUID().hashCode(), notification);
            } else {
                notificationManager.cancel(UUID.randomUUID().hashCode());
            }
        }
    }

    private void buildCallingNotification(String title, String msg) {
        // The notification is built only once per helper instance. Later calls repost the first
        // one, and the counters, ringtone, broadcast and worker run only on that first build.
        if (notification == null) {
            notification = makeNotification(title, msg);
        }
    }

    private Notification makeNotification(String title, String mess_content) {
        String busType = "";
        String body = "";
        String groupType = "";
        String goodName = "";
        String category = "";
        String goodNames = "";
        String noticeTitle = "";
        TelephoneUtils.playRingTone(context);
        TelephoneUtils.playVibrate(context);
        Log.e("aa", "-------消息--------->>>" + mess_content);
        // Invalid JSON or missing keys leave the fields as empty strings, so the message is still
        // counted and shown through the fallback branches.
        try {
            JSONObject json = new JSONObject(mess_content);
            busType = json.has("busType") ? json.getString("busType") : "";
            body = json.has("body") ? json.getString("body") : "";
            goodNames = json.has("goodNames") ? json.getString("goodNames") : "";
            goodName = json.has("goodName") ? json.getString("goodName") : "";
            noticeTitle = json.has("title") ? json.getString("title") : "";
            groupType = json.has("groupType") ? json.getString("groupType") : "";
            category = json.has("category") ? json.getString("category") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "Private" groups count toward groupPrivateNum and "doctor" toward consultPrivateNum.
        // Everything else counts toward p2pNum, and also toward p2pNoticeNum when busType is set;
        // MessageListActivity reads p2pNoticeNum for its unread marker.
        if (groupType.equals("Private")) {
            MyApp.timUnRead.groupPrivateNum++;
        } else {
            if (category.equals("doctor")) {
                MyApp.timUnRead.consultPrivateNum++;
            } else {
                MyApp.timUnRead.p2pNum++;
                if (!busType.isEmpty()) {
                    MyApp.timUnRead.p2pNoticeNum++;
                }
            }
        }
        Intent intent = new Intent("UN_READ_NUM");
        // Lets the broadcast also reach receivers in apps that are in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
        String contentText;
        // Order and refund types show the goods name; every other type, including unknown or empty
        // ones, shows body.
        if (busType.equals("inviteUser")) {
            contentText = body;
        } else if (busType.equals("orderSend") || busType.equals("orderReceive")) {
            contentText = goodNames;
        } else if (busType.equals("delaySend")) {
            contentText = body;
        } else if (busType.equals("refundComplete")
                || busType.equals("refundReject")
                || busType.equals("refundAgree")
                || busType.equals("noRefund")) {
            contentText = goodName;
        } else {
            contentText = body;
        }
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A tap is delivered to NotificationClickReceiver with the raw message JSON under
            // "info".
            Intent intent1 = new Intent(context, NotificationClickReceiver.class);
            intent1.putExtra("info", mess_content);
            //android12加flag
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification.Builder(context, CHANNEL_ID)
                    //设置标题
                    .setContentTitle(!TextUtils.isEmpty(noticeTitle) ? noticeTitle : title)
                    //设置内容
                    .setContentText(contentText)
                    //设置发送时间
                    .setWhen(System.currentTimeMillis())
                    //设置  图标
                    .setSmallIcon(R.drawable.ic_small_logo)
                    //设置标的背景颜色
                    .setColor(Color.parseColor("#FEDA26"))
                    //设置大图标
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo))
                    //设置顶部文字提示
                    .setTicker(mess_content)
                    //设置点击跳转的 PendingIntent
                    .setContentIntent(pendingIntent1)
                    //设置点击是否自动消失
                    .setAutoCancel(true)
                    .build();
        } else {
            Intent intent1 = new Intent(context, NotificationClickReceiver.class);
            intent1.putExtra("info", mess_content);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new NotificationCompat.Builder(context)
                    //设置标题
                    .setContentTitle(!TextUtils.isEmpty(noticeTitle) ? noticeTitle : title)
                    //设置内容
                    .setContentText(contentText)
                    //设置发送时间
                    .setWhen(System.currentTimeMillis())
                    //设置  图标
                    .setSmallIcon(R.drawable.ic_small_logo)
                    //设置标的背景颜色
                    .setColor(Color.parseColor("#FEDA26"))
                    //设置大图标
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo))
                    //设置顶部文字提示
                    .setTicker(mess_content)
                    //设置点击跳转的 PendingIntent
                    .setContentIntent(pendingIntent2)
                    //设置点击是否自动消失
                    .setAutoCancel(true)
                    .build();
        }
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(NetworkWorker.class).build();
        WorkManager.getInstance(context).enqueue(myWorkRequest);
        return notification;
    }

}
