/*
 * Circular gauge for a value clamped to 0..100. setValue stores the value and redraws. onDraw
 * paints a grey full ring, then a colored arc from the top whose sweep is proportional to the
 * value, then the rounded value centered inside.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;

/**
 * 设备使用评分：圆环按分值（满分100）画出进度，中间显示分数。
 */
public class MedicalProgressView extends View {

    private static final float MAX_VALUE = 100f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private float mValue;

    public MedicalProgressView(Context context) {
        this(context, null);
    }

    public MedicalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setStrokeWidth(8 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);// 设置文本居中
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.color_02C5BB));
    }

    /**
     * @param value 分数，0~100
     */
    public void setValue(float value) {
        mValue = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a 120dp square, adjusted by the parent's specs.
        int size = (int) (120 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        // The stroke is centered on the arc path, so subtracting its width keeps the ring's outer
        // edge inside the view. The square is then centered within the view.
        float diameter = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - diameter) / 2;
        float top = (getHeight() - diameter) / 2;
        mRect.set(left, top, left + diameter, top + diameter);
        // 底环
        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_F5F5F5));
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        // 进度环，从正上方顺时针
        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_02C5BB));
        // The sweep is 3.6 degrees per point: a value of 75 sweeps 270 degrees clockwise from -90,
        // which is the top.
        canvas.drawArc(mRect, -90, 360 * mValue / MAX_VALUE, false, mRingPaint);
        // 分数
        mTextPaint.setTextSize(diameter / 3);
        // The text size is a third of the diameter. Shifting the baseline by half of descent plus
        // ascent puts the digits' vertical middle on the view's center.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // Math.round on a float gives an int, so 72.5 shows as 73.
        canvas.drawText(String.valueOf(Math.round(mValue)), getWidth() / 2f, baseline, mTextPaint);
    }
}
