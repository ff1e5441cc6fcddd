/*
 * Draws one progress bar at 22dp from the top: a #F2F5FF track from the left edge to the width
 * minus 6dp, then a fill from the left edge to a fraction of the width in the given color, both
 * 10dp thick with round caps.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obronex.ysproject.utils.ScreenUtil;

public class LineView extends View {

    private String mColor;
    private Paint paint;
    private Context mContext;
    private String mPercent;
    private int mHight, mWidth;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true); // 抗锯齿
        paint.setStrokeWidth(ScreenUtil.dip2px(mContext, 10));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);// 设置文本居中
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHight = heightMeasureSpec;
        mWidth = widthMeasureSpec;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mPercent is a fraction: "0.3" on a 300px view fills to 90px. A non-numeric value throws
        // NumberFormatException.
        float percent = Float.parseFloat(TextUtils.isEmpty(mPercent) ? "0" : mPercent);
        float pe = getWidth() * percent;

        paint.setColor(Color.parseColor("#F2F5FF"));
        canvas.drawLine(ScreenUtil.dip2px(mContext, 0), ScreenUtil.dip2px(mContext, 22), getWidth() - ScreenUtil.dip2px(mContext, 6), ScreenUtil.dip2px(mContext, 22), paint);
        // When no color is set, the fill uses the track color.
        paint.setColor(Color.parseColor(TextUtils.isEmpty(mColor) ? "#F2F5FF" : mColor));
        // Skipped at zero because a zero-length round-capped line would still draw a dot at the
        // start.
        if (pe > 0) {
            canvas.drawLine(ScreenUtil.dip2px(mContext, 0), ScreenUtil.dip2px(mContext, 22), pe, ScreenUtil.dip2px(mContext, 22), paint);
        }
    }

    /**
     * Only stores the value, which takes effect on the next draw.
     */
    public void setPercent(String percent) {
        mPercent = TextUtils.isEmpty(percent) ? "0" : percent;
    }

    public void setColor(String color) {
        mColor = color;
    }


}
