/*
 * Single-line text that scrolls leftwards from beyond the right edge, using a linear Scroller
 * installed as the TextView's scroller. startScroll begins a lap at scrollX equal to minus the
 * view width. resumeScroll sizes the distance and duration of that lap. computeScroll starts a new
 * lap whenever the Scroller has finished and mPaused is clear.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 跑马灯文字：文字从右向左匀速滚动，滚完一轮后从头再来。
 */
public class MarqueeTextView extends TextView {

    private Scroller mScroller;
    // 滚完一轮（文字宽度加控件宽度）的时长，单位毫秒
    private int mRndDuration = 10000;
    private boolean mPaused = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(null);
    }

    /**
     * 从控件右边缘开始滚动
     */
    public void startScroll() {
        mPaused = true;
        // mPaused is set first so computeScroll cannot restart a lap during setup. resumeScroll
        // clears it only when it actually starts scrolling, so text that cannot scroll stays
        // paused and does not loop.
        resumeScroll(-getWidth());
    }

    private void resumeScroll(int startX) {
        int scrollingLen = calculateScrollingLen();
        // scrollingLen is the text width plus the view width, so this returns early only when the
        // measured text width is zero or less, e.g. for empty text.
        if (scrollingLen <= getWidth()) {
            // 没有文字可滚
            return;
        }
        setHorizontallyScrolling(true);
        if (mScroller == null) {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(mScroller);
        }
        // The duration scales with the share of a lap still left. Starting at minus the width, the
        // distance equals scrollingLen and the full mRndDuration is used. For example, text 600
        // wide in a 400 view scrolls 1000px over 10000 ms.
        int distance = scrollingLen - (getWidth() + startX);
        int duration = (int) (1.0 * mRndDuration * distance / scrollingLen);
        mScroller.startScroll(startX, 0, distance, 0, duration);
        invalidate();
        mPaused = false;
    }

    /**
     * 一轮需要滚过的距离：文字宽度加控件宽度
     */
    private int calculateScrollingLen() {
        String text = getText().toString();
        Rect rect = new Rect();
        getPaint().getTextBounds(text, 0, text.length(), rect);
        return rect.width() + getWidth();
    }

    public void setRndDuration(int duration) {
        mRndDuration = duration;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Starts the next lap only after the current one finishes while not paused, which repeats
        // the scroll endlessly.
        if (mScroller != null && mScroller.isFinished() && !mPaused) {
            startScroll();
        }
    }
}
