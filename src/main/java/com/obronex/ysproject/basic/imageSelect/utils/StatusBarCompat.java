/*
 * On Lollipop and later, lays the activity's content out behind the status bar and paints the bar
 * in the given colour; older versions are left unchanged.
 */
package com.obronex.ysproject.basic.imageSelect.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * 沉浸式状态栏：内容延伸到状态栏下面，状态栏设为 color
     */
    public static void compatTransStatusBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor has no effect while the translucent-status flag is set, or without
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so both flags are fixed first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            // OR-ing keeps the existing flags; LAYOUT_FULLSCREEN draws content under the status
            // bar and LAYOUT_STABLE keeps the reported insets steady.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(color);
        }
    }
}
