/*
 * Subclass of the FlycoTabLayout CommonTabLayout that adds no behavior; it only forwards its two
 * constructors, so layouts can refer to it in this package.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页底部导航栏，沿用 FlycoTabLayout 的 CommonTabLayout（setTabData、setCurrentTab、showDot、hideMsg 等）。
 */
public class CommonTabLayout extends com.flyco.tablayout.CommonTabLayout {

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
