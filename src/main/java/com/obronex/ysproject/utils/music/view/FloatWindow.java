/*
 * Wraps the floating-view library's FloatWindow singleton. The Builder gathers optional layout
 * params and filter classes, and build installs a new DkFloatingView there. show and hide then
 * toggle that library window, with show deciding from the activity that ActivityManagerUtils
 * reports on top.
 */
package com.obronex.ysproject.utils.music.view;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;

/**
 * 悬浮音乐播放器窗口：with(context).setLayoutParam(..).setFilter(..).build() 创建 DkFloatingView，
 * 交给 com.dk.floatingview.FloatWindow 显示在前台页面上；只在 filter 中的页面（及其子类）上显示。
 */
public class FloatWindow {

    private static FloatWindow sFloatWindow;

    private DkFloatingView mFloatingView;
    private Class<?>[] mFilter;

    private FloatWindow(DkFloatingView floatingView, Class<?>[] filter) {
        mFloatingView = floatingView;
        mFilter = filter;
    }

    /**
     * 已创建的悬浮窗，build() 之前为 null
     */
    public static FloatWindow get() {
        return sFloatWindow;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * The top activity is looked up on every call, so the result reflects whichever page is in
     * front at that moment.
     */
    public void show() {
        if (isFiltered(ActivityManagerUtils.getInstance().getTopActivity())) {
            com.dk.floatingview.FloatWindow.get().show();
        } else {
            hide();
        }
    }

    public void hide() {
        com.dk.floatingview.FloatWindow.get().hide();
    }

    /**
     * 没设置 filter 时所有页面都显示
     */
    private boolean isFiltered(Activity activity) {
        if (mFilter == null || mFilter.length == 0) {
            return true;
        }
        // Once a filter is set, having no top activity hides the window.
        if (activity == null) {
            return false;
        }
        for (Class<?> clazz : mFilter) {
            if (clazz.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private Context mContext;
        private FrameLayout.LayoutParams mLayoutParams;
        private Class<?>[] mFilter;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setLayoutParam(FrameLayout.LayoutParams layoutParams) {
            mLayoutParams = layoutParams;
            return this;
        }

        public Builder setFilter(Class<?>... filter) {
            mFilter = filter;
            return this;
        }

        public void build() {
            DkFloatingView floatingView = new DkFloatingView(mContext);
            if (mLayoutParams != null) {
                floatingView.setLayoutParams(mLayoutParams);
            }
            com.dk.floatingview.FloatWindow.get().setView(floatingView);
            // Each build replaces both the library's view and the stored instance, so the latest
            // builder's view and filter are the ones used.
            sFloatWindow = new FloatWindow(floatingView, mFilter);
        }
    }
}
