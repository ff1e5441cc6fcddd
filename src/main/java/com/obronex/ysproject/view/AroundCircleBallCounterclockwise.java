/*
 * Layout that draws a circle outline and moves a planet image counterclockwise around it without
 * end, on a 95 dp orbit. The first onMeasure reports a square sized for circle and ball, then adds
 * the ball at the circle's rightmost point and builds the rotation animator. The ball rotates
 * about a pivot placed at the circle's centre, so its own rotation carries it along the orbit. The
 * start, pause, resume and cancel methods do nothing until that first measure has built the
 * animator.
 */
package com.obronex.ysproject.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obronex.ysproject.R;

/**
 * 逆时针旋转
 */
public class AroundCircleBallCounterclockwise extends RelativeLayout {

    /**
     * Field initializers run after the super constructor, so getContext() already works here.
     */
    private float mBallRadius = dip2px(getContext(), 12); // 球半径
    private int mCircleRadius = dip2px(getContext(), 95); // 圈半径
    private int mDuration = 20 * 1000; // 旋转时间
    private int mInterpolator = 2;     // 插值器
    Paint mPaint;
    PointF mCircleCenterPoint; // 大圆圆心
    private ImageView mBall;
    ObjectAnimator mRotateAnim;
    private final int ACCELERATE_DECELERATE_INTERPOLATOR = 1; // 加速减速插值器
    private final int LINEAR_INTERPOLATOR = 2; // 线性插值器
    private final int ACCELERATE = 3;
    private final int DECELERATE = 4;

    public AroundCircleBallCounterclockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2 (190 px circle radius, 24 px ball) the centre is (214, 214).
        mCircleCenterPoint = new PointF(mCircleRadius + mBallRadius,
                mCircleRadius + mBallRadius);
        mPaint = new Paint();
        // A layout skips onDraw unless told to draw, and onDraw draws the orbit.
        setWillNotDraw(false);
    }

    private void init() {
        // 小球相关
        mBall = new ImageView(getContext());
        mBall.setImageResource(R.mipmap.ic_sleep_music_planet);
        RelativeLayout.LayoutParams params = new LayoutParams(mCircleRadius * 2, mCircleRadius * 2);
        params.height = (int)mBallRadius;
        params.width = (int)mBallRadius;
        // 小球放在大圆右侧
        params.setMargins(mCircleRadius*2+(int)(mBallRadius/2), (int)(mBallRadius/2) + mCircleRadius, mCircleRadius, 0);
        // At density 2 the left margin 380 + 12 = 392 and top margin 12 + 190 = 202 centre the 24
        // px ball on (404, 214), the circle's right edge.
        mBall.setLayoutParams(params);
        addView(mBall);
        initRotateAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.parseColor("#292441"));
        canvas.drawCircle(mCircleCenterPoint.x, mCircleCenterPoint.y, mCircleRadius, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // At density 2: 380 + 48 = 428 px, plus horizontal padding.
        int width = (int) (getPaddingLeft() + 2 * mCircleRadius
                + 2 * mBallRadius + getPaddingRight());
        int height = (int) (getPaddingTop() + 2 * mCircleRadius
                + 2 * mBallRadius + getPaddingBottom());
        setMeasuredDimension(width, height);
        // Built once, although onMeasure can run many times.
        if (mRotateAnim == null) {
            init();
        }
    }

    /**
     * The end angle of −360 turns the view counterclockwise, because positive rotation is
     * clockwise on screen.
     */
    private void initRotateAnim() {
        // 小球围绕大圆圆心旋转
        mRotateAnim = ObjectAnimator.ofFloat(mBall, "rotation", 0f, -360f);
        // The negative pivot lies left of the ball view: 392 − 190 + 12 = 214 in x, and 202 + 12 =
        // 214 in y, the circle centre.
        mBall.setPivotX(-mCircleRadius + mBallRadius/2);
        mBall.setPivotY(mBallRadius/2);
        mRotateAnim.setDuration(mDuration);
        mRotateAnim.setInterpolator(getInterpolator());
        // 一直转动，直到调用 cancelRotate() 方法
        mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        mRotateAnim.setStartDelay(500);
    }

    private Interpolator getInterpolator() {
        switch (mInterpolator) {
            case ACCELERATE_DECELERATE_INTERPOLATOR:
                return new AccelerateDecelerateInterpolator();
            case LINEAR_INTERPOLATOR:
                return new LinearInterpolator();
            case ACCELERATE:
                return new AccelerateInterpolator();
            case DECELERATE:
                return new DecelerateInterpolator();
            // Values outside 1 to 4 give no interpolator; with mInterpolator fixed at 2, the
            // linear one is used.
            default:
                return null;
        }
    }

    public void startRotate() {
        if (mRotateAnim != null) {
            mRotateAnim.start();
        }
    }

    public void resumeRotate() {
        // A stopped animator starts again from 0 degrees after the 500 ms delay; otherwise a
        // paused one continues from its current angle.
        if (mRotateAnim != null && !mRotateAnim.isRunning()) {
            mRotateAnim.start();
        } else if (mRotateAnim != null && mRotateAnim.isPaused()) {
            mRotateAnim.resume();
        }
    }

    public void pauseRotate() {
        if (mRotateAnim != null && mRotateAnim.isRunning()) {
            mRotateAnim.pause();
        }
    }

    public void cancelRotate() {
        if (mRotateAnim != null)
            mRotateAnim.cancel();
    }

    public boolean isRunning() {
        return mRotateAnim != null && mRotateAnim.isRunning();
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 95 dp at density 1.5 is 142.5 + 0.5, giving 143 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
