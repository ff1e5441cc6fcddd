/*
 * A bar view whose height always equals the status bar height.
 */
package com.obronex.ysproject.basic.statusbars;

import android.content.Context;
import android.view.View;

import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;

/**
 * 和系统状态栏一样高的色条
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the spec. Width takes the spec's size whatever its mode, so wrap_content
        // still fills the offered width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), BarTextColorUtils.getStatusBarHeight(getContext()));
    }
}
