/*
 * Tracks when the app moves between foreground and background and prepares session timestamps.
 * init stores the Application, starts CheckExitService and registers activity callbacks; the
 * service's creation then schedules the shared runnable after five seconds, and its task removal
 * cancels it. The callbacks count started activities: the first start saves APP_START_TIME, and
 * the last stop saves APP_END_TIME and posts the runnable after 50 ms. The runnable reads the
 * stored values and builds a map of user id, begin and end time and uuid. init must run before the
 * runnable or closeListener, since both read mContext.
 */
package com.obronex.ysproject.utils.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.utils.DataUtils;
import com.obronex.ysproject.utils.WeakHandler;

import java.util.HashMap;

public class ListenerManager {
    private Application mContext;
    /**
     * Single shared instance, created on the first getInStance call.
     */
    private static ListenerManager listenerManager;
    /**
     * One handler posts and removes the same runnable instance, so closeListener can cancel
     * whatever startListener or a background switch has queued.
     */
    private WeakHandler handler = new WeakHandler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String beginTime;
            // With no start time stored yet, the current time is used, so beginTime and endTime
            // then show the same second.
            if (TextUtils.isEmpty(UserExitSaveUtils.getInstance(mContext).getValue("APP_START_TIME"))) {
                beginTime = DataUtils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            } else {
                beginTime = UserExitSaveUtils.getInstance(mContext).getValue("APP_START_TIME");
            }

            String endTime = DataUtils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            Log.e("listener", "-----监听中---time-" + beginTime + "--" + endTime);
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", UserUtils.getInstance(mContext).getValue("USER_ID"));
            map.put("beginTime", beginTime);
            map.put("endTime", endTime);
            map.put("uuid", UserExitSaveUtils.getInstance(mContext).getValue("UUID"));
        }
    };

    public static ListenerManager getInStance() {
        if (listenerManager == null) {
            listenerManager = new ListenerManager();
        }
        return listenerManager;
    }

    public void init(Application context) {
        this.mContext = context;
        mContext.startService(new Intent(mContext, CheckExitService.class));
        initLifeCycle(context);
    }

    private void initLifeCycle(Application context) {
        context.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            // Counts activities between onStart and onStop. When activity B opens over A, B starts
            // before A stops, giving 1 → 2 → 1, so no background switch is reported.
            private int resumeActivityCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value, so only the 0 → 1 step counts as coming
                // to the foreground.
                if (resumeActivityCount++ == 0) {
                    Log.e("listener", "App - 处于前台");
                    String startTime = DataUtils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                    UserExitSaveUtils.getInstance(activity).saveValue("APP_START_TIME", startTime);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement compares the new value, so only the 1 → 0 step counts as going to
                // the background.
                if (--resumeActivityCount == 0) {
                    Log.e("listener", "App - 处于后台");
                    String endTime = DataUtils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                    UserUtils.getInstance(activity).saveValue("APP_END_TIME", endTime);
                    handler.postDelayed(runnable, 50);
                }
            }
        });
    }

    /**
     * No-op base, so the anonymous callbacks above override only start and stop.
     */
    private static class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public void startListener() {
        // 延迟5秒执行监听任务
        if (handler != null) {
            handler.postDelayed(runnable, 5000L);
        }
        Log.e("listener", "-----startListener------");
    }

    public void closeListener() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
            // A null token removes every pending callback and message on this handler, not only
            // the runnable.
            handler.removeCallbacksAndMessages(null);
        }
        String endTime = DataUtils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        // Same key the background callback writes, so the later of the two times is kept.
        UserUtils.getInstance(mContext).saveValue("APP_END_TIME", endTime);
        Log.e("listener", "-----监听结束------");
    }
}
