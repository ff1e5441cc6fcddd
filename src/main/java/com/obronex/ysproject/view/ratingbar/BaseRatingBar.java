/*
 * Draws five stars in a row, each as a base-colored star with a fill-colored copy clipped to the
 * rating's fraction over that star. Ratings are clamped to 0~5. Every change, from code or touch,
 * redraws and notifies the listener, while repeating the current value does nothing. Touch maps x
 * to a whole star count. On lift, when clearing is enabled, a tap landing on the rating held
 * before the touch clears it to 0.
 */
package com.obronex.ysproject.view.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;

/**
 * 星级评分条：5颗星，按评分画出实心部分（可显示小数分）。
 * 点击或拖动按整颗星评分并回调OnRatingChangeListener；开启清除时，点中当前分数会清零。
 */
public class BaseRatingBar extends View {

    private static final int NUM_STARS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private final float mStarSize;
    private final float mStarPadding;
    private float mRating;
    private boolean mClearRatingEnabled = true;
    private OnRatingChangeListener mListener;
    // 按下时的评分，用于判断是否点中当前分数
    private float mRatingOnDown;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mStarSize = 18 * density;
        mStarPadding = 4 * density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // Clamps first, so 7 becomes 5 and -1 becomes 0. The equality check then keeps the
        // listener from firing when nothing changes.
        rating = Math.max(0, Math.min(NUM_STARS, rating));
        if (rating == mRating) {
            return;
        }
        mRating = rating;
        invalidate();
        if (mListener != null) {
            mListener.onRatingChange(this, mRating, fromUser);
        }
    }

    public float getRating() {
        return mRating;
    }

    public void setClearRatingEnabled(boolean clearRatingEnabled) {
        mClearRatingEnabled = clearRatingEnabled;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width is five stars plus four gaps; for example, at density 2 it is 5 * 36 + 4 * 8 =
        // 212px plus horizontal padding.
        int width = (int) (NUM_STARS * mStarSize + (NUM_STARS - 1) * mStarPadding) + getPaddingLeft() + getPaddingRight();
        int height = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * 以(left, top)为左上角、边长mStarSize的五角星
     */
    private void buildStar(float left, float top) {
        mStarPath.reset();
        float cx = left + mStarSize / 2;
        float cy = top + mStarSize / 2;
        float outer = mStarSize / 2;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart start straight up at -90 degrees. The even ones lie on
            // the outer radius and form the five points.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < NUM_STARS; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mStarPadding);
            buildStar(left, top);
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_D5D5D5));
            canvas.drawPath(mStarPath, mPaint);
            // 实心部分：整颗或按小数截取
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                canvas.save();
                // Clipping to the left fill fraction of the star's box draws partial stars.
                // save/restore drops the clip before the next star.
                canvas.clipRect(left, top, left + mStarSize * fill, top + mStarSize);
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_FFB32E));
                canvas.drawPath(mStarPath, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 触点所在的星数（1~5），在第一颗星左侧为0
     */
    private float ratingAt(float x) {
        float offset = x - getPaddingLeft();
        if (offset <= 0) {
            return 0;
        }
        // Each star owns its width plus the gap after it. For example, at density 2 the step is
        // 44px, so offset 100 gives (int)(100 / 44) + 1 = 3, and a touch in a gap counts for the
        // star on its left.
        return Math.min(NUM_STARS, (int) (offset / (mStarSize + mStarPadding)) + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saved before this touch changes the rating, so the lift can tell a tap on the
                // current value from a new choice.
                mRatingOnDown = mRating;
                getParent().requestDisallowInterceptTouchEvent(true);
                setRating(ratingAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setRating(ratingAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
                float rating = ratingAt(event.getX());
                // For example, with rating 3 a tap on the third star leaves 3 on down; up then
                // sees 3 == mRatingOnDown and clears to 0. A tap on the fourth star gives 4 and
                // keeps it.
                if (mClearRatingEnabled && rating == mRatingOnDown) {
                    setRating(0, true);
                } else {
                    setRating(rating, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }
}
