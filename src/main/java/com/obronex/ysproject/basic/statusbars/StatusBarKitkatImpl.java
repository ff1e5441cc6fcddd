/*
 * Colours the status bar by making it translucent and placing a coloured view at the top of the
 * window's decor view. The view is looked up by a fixed tag and created only when it is missing,
 * so repeated calls for the same window just recolour one strip. StatusBarCompat then sets
 * fits-system-windows on the window.
 */
package com.obronex.ysproject.basic.statusbars;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

class StatusBarKitkatImpl implements IStatusBar {
    // 状态栏view的隐形标示
    private final static String STATUS_BAR_VIEW_TAG = "ghStatusBarView";

    @Override
    public void setStatusBarColor(Window window, int color) {
        // The translucent flag lets window content extend behind the status bar, so the strip
        // added below shows through it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // 查找已添加的用于绘制状态栏的view
        View statusBarView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (statusBarView == null) {
            // 创建一个和手机状态栏高度一样的矩形条
            statusBarView = new StatusBarView(window.getContext());
            statusBarView.setTag(STATUS_BAR_VIEW_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            decorView.addView(statusBarView);
        }
        statusBarView.setBackgroundColor(color);
        StatusBarCompat.internalSetFitsSystemWindows(window, true);
    }
}
