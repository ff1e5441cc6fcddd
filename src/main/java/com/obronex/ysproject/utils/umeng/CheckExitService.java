/*
 * Background service that drives ListenerManager: its creation schedules the delayed listener
 * task, and removing the app's task from the recent list cancels pending work and stores an end
 * time. Each start command only logs whether a process named after the package is running.
 */
package com.obronex.ysproject.utils.umeng;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

/**
 * 监听服务
 */
public class CheckExitService extends Service {

    private String packageName = "com.obronex.ysproject";

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        ListenerManager.getInStance().closeListener();
        Log.e("listener", "-----App退出了------");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // A matching entry is only logged; nothing changes.
        for (int i = 0; i < list.size(); i++) {
            if (packageName.equals(list.get(i).processName)) {
                Log.e("listener", "-----app还在运行中------");
            }
        }
        // Not sticky: a service killed by the system is not recreated until someone starts it
        // again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ListenerManager.getInStance().startListener();
        Log.e("listener", "-----App检测服务开启了------");
    }
}
