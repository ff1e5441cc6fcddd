/*
 * Sets the status bar's background color and its text tone according to API level. Also toggles
 * whether the content root reserves room for system bars.
 */
package com.obronex.ysproject.basic.statusbars;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与文字颜色
 */
public class StatusBarCompat {

    /**
     * 设置状态栏颜色（颜色值，不是资源 id）
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must stop being translucent and must draw system bar backgrounds, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the work is handed to StatusBarKitkatImpl; below KitKat nothing is done.
            IStatusBar statusBar = new StatusBarKitkatImpl();
            statusBar.setStatusBarColor(window, color);
        }
    }

    /**
     * 状态栏文字颜色：darkText 为 true 时深色文字（6.0 起才能设置）
     */
    public static void setStatusBarMode(Activity activity, boolean darkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, so other
            // visibility flags are kept.
            int flags = decorView.getSystemUiVisibility();
            if (darkText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 内容布局是否给系统栏留出位置
     */
    static void internalSetFitsSystemWindows(Window window, boolean fitSystemWindows) {
        ViewGroup contentView = window.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the layout set by setContentView; it is null
        // before one is set, and then nothing happens.
        View child = contentView.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fitSystemWindows);
            child.requestApplyInsets();
        }
    }
}
