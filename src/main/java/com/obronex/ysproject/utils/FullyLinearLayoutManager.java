/*
 * A linear layout manager for a list nested inside another scrolling container: it measures to fit
 * all its items and refuses to scroll on either axis, leaving scrolling to the outer container.
 */
package com.obronex.ysproject.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 嵌套在列表里的 RecyclerView 用：按内容撑开，显示全部条目，自身不滚动（交给外层滚动）
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
