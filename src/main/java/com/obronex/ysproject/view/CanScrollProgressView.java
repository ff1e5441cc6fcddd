/*
 * Draws a horizontal track with a round knob and lets the user drag the knob to pick an integer
 * from 0 to 60. setProgress and touch events both go through changeProgress, which clamps the
 * value, skips unchanged values, redraws and notifies the listener. The track runs from trackStart
 * to trackEnd, inset by the knob radius so the knob stays inside the view at either end. onDraw
 * and onTouchEvent share that same mapping between progress and x.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;

/**
 * 可拖动的进度条：按住圆点左右拖动选择进度（0~60，单位分钟），进度变化时回调OnProgressChangedListener。
 */
public class CanScrollProgressView extends View {

    private static final int MAX_PROGRESS = 60;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mProgress;
    private int mPointColor;
    private int mPointRadius;
    private OnProgressChangedListener mListener;

    public CanScrollProgressView(Context context) {
        this(context, null);
    }

    public CanScrollProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPointColor = ContextCompat.getColor(context, R.color.color_02C5BB);
        mPointRadius = (int) (10 * mDensity);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /**
     * @param colorRes 圆点颜色的资源id
     */
    public void setPointColor(int colorRes) {
        mPointColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /**
     * @param radius 圆点半径，单位px
     */
    public void setPointRadius(int radius) {
        mPointRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setProgress(int progress) {
        changeProgress(progress);
    }

    private void changeProgress(int progress) {
        // Clamps first, so 75 becomes 60 and -3 becomes 0. A value equal to the current one
        // returns early, so the listener fires only on real changes.
        progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes whatever the parent offers. Height asks for one knob diameter plus vertical
        // padding, e.g. a 20px radius with no padding asks for 40px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mPointRadius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + mPointRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - mPointRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = trackStart();
        float end = trackEnd();
        float cy = getHeight() / 2f;
        // Maps progress linearly onto the track. With start 20, end 320 and progress 30, the knob
        // sits at 20 + 300 * 30 / 60 = 170.
        float x = start + (end - start) * mProgress / MAX_PROGRESS;
        mPaint.setStrokeWidth(4 * mDensity);
        // 未选部分
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_D5D5D5));
        canvas.drawLine(start, cy, end, cy, mPaint);
        // 已选部分
        mPaint.setColor(mPointColor);
        canvas.drawLine(start, cy, x, cy, mPaint);
        // 圆点
        canvas.drawCircle(x, cy, mPointRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents from taking over the drag. The case falls through on purpose, so
                // the press point itself already sets the progress.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float start = trackStart();
                float end = trackEnd();
                // Skips views too narrow for the knob, where the divisor would be zero or
                // negative. A touch at x 95 on a 20..320 track gives round(75 / 300 * 60) = 15.
                // Touches beyond either end are clamped by changeProgress.
                if (end > start) {
                    changeProgress(Math.round((event.getX() - start) / (end - start) * MAX_PROGRESS));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(View view, int progress);
    }
}
