/*
 * Lays items out line by line. onLayoutChildren places every item at once, records the content
 * height in mTotalHeight, and shifts the positions by mVerticalScrollOffset so a relayout keeps
 * the scroll position. scrollVerticallyBy moves the attached children and keeps the offset between
 * 0 and getMaxScrollOffset.
 */
package com.obronex.ysproject.utils.manager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局：item 从左到右排列，一行放不下时换到下一行，可竖直滚动。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * 竖直方向已滚动的距离
     */
    private int mVerticalScrollOffset = 0;
    /**
     * 全部内容的高度（含上下 padding）
     */
    private int mTotalHeight = 0;

    public FlowLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            mVerticalScrollOffset = 0;
            mTotalHeight = 0;
            return;
        }
        // Pre-layout passes are skipped; positions are computed only in the real layout pass.
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);

        int lineStart = getPaddingLeft();
        int lineEnd = getWidth() - getPaddingRight();
        int left = lineStart;
        int top = getPaddingTop();
        int lineHeight = 0;
        // Every item is attached here and stays attached while scrolling, until the next layout.
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
            //当前行放不下，换行（行首的 item 不换行）
            if (left + width > lineEnd && left > lineStart) {
                left = lineStart;
                top += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(view, left, top - mVerticalScrollOffset, left + width, top + height - mVerticalScrollOffset);
            left += width;
            lineHeight = Math.max(lineHeight, height);
        }
        // Top of the last line, plus that line's tallest item, plus the bottom padding.
        mTotalHeight = top + lineHeight + getPaddingBottom();

        //数据变少后，滚动距离不能超过新的最大值
        int maxOffset = getMaxScrollOffset();
        if (mVerticalScrollOffset > maxOffset) {
            // With offset 500, content 900 and a view height of 600, the maximum is 300, so
            // children move down 200 and the offset becomes 300.
            offsetChildrenVertical(mVerticalScrollOffset - maxOffset);
            mVerticalScrollOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps the move so the offset stays in range: at offset 100, a dy of -150 travels only
        // -100. The returned distance tells RecyclerView how much of dy was consumed.
        int travel = dy;
        if (mVerticalScrollOffset + dy < 0) {
            travel = -mVerticalScrollOffset;
        } else if (mVerticalScrollOffset + dy > getMaxScrollOffset()) {
            travel = getMaxScrollOffset() - mVerticalScrollOffset;
        }
        mVerticalScrollOffset += travel;
        offsetChildrenVertical(-travel);
        return travel;
    }

    private int getMaxScrollOffset() {
        // Zero when the content fits in the view, which leaves nothing to scroll.
        return Math.max(0, mTotalHeight - getHeight());
    }
}
