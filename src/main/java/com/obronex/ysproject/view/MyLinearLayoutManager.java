/*
 * LinearLayoutManager subclass that only forwards its two constructors; the one-argument form
 * keeps the parent's vertical default.
 */
package com.obronex.ysproject.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 列表布局管理器，默认竖直方向。
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
