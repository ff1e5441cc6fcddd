/*
 * Looks up the system status_bar_height dimension by name and returns its size in pixels.
 */
package com.obronex.ysproject.basic.baseui.utils;

import android.content.Context;

/**
 * 状态栏相关
 */
public class BarTextColorUtils {

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
