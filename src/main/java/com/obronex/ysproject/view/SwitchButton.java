/*
 * Toggle drawn as a pill with a white circular knob. The view registers itself as its own click
 * listener, so a click flips mCheck, redraws and notifies OnChangedListener. setCheck changes the
 * state without notifying. onDraw reads mCheck to pick the fill color and the knob's side.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;

/**
 * 开关按钮：点击切换开/关，并通过OnChangedListener回调新的状态。
 * setCheck只改变显示状态，不回调监听。
 */
public class SwitchButton extends View implements View.OnClickListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private boolean mCheck;
    private OnChangedListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Because the view is its own click listener, an outside setOnClickListener call would
        // replace the toggling.
        setOnClickListener(this);
    }

    public void setCheck(boolean check) {
        mCheck = check;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mCheck = !mCheck;
        invalidate();
        if (mListener != null) {
            mListener.OnChanged(this, mCheck);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 50dp by 30dp, adjusted by the parent's specs.
        setMeasuredDimension(resolveSize((int) (50 * mDensity), widthMeasureSpec),
                resolveSize((int) (30 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Half the height rounds the pill's ends into semicircles and is also the knob's offset
        // from either edge.
        float radius = height / 2;
        // 底色：开为主题色，关为灰色
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCheck ? ContextCompat.getColor(getContext(), R.color.color_02C5BB) : Color.parseColor("#E0E0E0"));
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 滑块：开在右，关在左
        float gap = 2 * mDensity;
        // The knob's center sits one radius in from the chosen edge. The 2dp gap shrinks the
        // circle so a ring of track color shows around it. Example: a 150x90 view puts the knob at
        // x 45 when off and at x 105 when on.
        float cx = mCheck ? width - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - gap, mPaint);
    }

    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }
}
