package com.obronex.ysproject.basic.statusbars;

import android.view.Window;

/**
 * Package-private, so only classes in this package implement or call it.
 */
interface IStatusBar {

    /**
     * 设置状态栏颜色
     *
     * @param window 需要设置的window
     * @param color  状态栏颜色
     */
    void setStatusBarColor(Window window, int color);
}
