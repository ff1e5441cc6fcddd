/*
 * Keeps an ordered in-memory list of activities in which insertion order makes the last entry the
 * top. The top and previous lookups read from the end of the list. The finish methods loop over a
 * snapshot, so changes to the list during the loop do not affect it.
 */
package com.obronex.ysproject.basic.baseui.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：BasicTitleActivity 在 onCreate 加入、onDestroy 移除，最后一个是栈顶
 */
public class ActivityManagerUtils {

    private static ActivityManagerUtils mInstance;
    /**
     * Only getInstance is synchronized; the list itself is not.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivityManagerUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityManagerUtils();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first entry equal to activity, if there is one.
        mActivities.remove(activity);
    }

    /**
     * 栈顶页面，没有时返回 null
     */
    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * 栈顶的前一个页面，没有时返回 null
     */
    public Activity getPreActivity() {
        // With [A, B, C] this returns B; with one entry or none it returns null.
        return mActivities.size() < 2 ? null : mActivities.get(mActivities.size() - 2);
    }

    public List<Activity> getAllactivity() {
        // Returns a copy, so callers cannot change the stack.
        return new ArrayList<>(mActivities);
    }

    /**
     * 打印页面栈
     */
    public void lookAllActivity() {
        for (Activity activity : mActivities) {
            Log.i("ActivityManagerUtils", activity.getLocalClassName());
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * 关闭 clazz 以外的所有页面
     */
    public void finishExceptMyClass(Class clazz) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Compares exact classes, so instances of a subclass of clazz are finished too.
            if (activity.getClass() != clazz) {
                activity.finish();
            }
        }
    }

    public void finishActivity(Class clazz) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }
}
