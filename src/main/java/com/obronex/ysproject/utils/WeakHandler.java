/*
 * Handler bound to the main looper, so its messages and runnables run on the UI thread.
 */
package com.obronex.ysproject.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler：不是匿名内部类，不持有外部类引用，避免内存泄漏
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        super(Looper.getMainLooper());
    }
}
