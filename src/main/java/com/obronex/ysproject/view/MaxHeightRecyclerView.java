/*
 * Caps the list's height at half the screen height read at construction. It does this by rewriting
 * the height spec before RecyclerView measures.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 限制最大高度的RecyclerView：内容超过屏幕高度一半时不再变高，改为在内部滚动。
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mMaxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // An unspecified spec, or any size above the cap, becomes AT_MOST the cap, so the list can
        // still be shorter. On a 2000px screen, an EXACTLY 1500 spec turns into AT_MOST 1000;
        // smaller specs pass through unchanged.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED || heightSize > mMaxHeight) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
