/*
 * Draws one polyline over an optional grid, mapping each point's 0~1 x and y into a plot
 * rectangle. That rectangle is recomputed on every draw from the padding, the widest y label and
 * the text height. Setters only store the axes, the line and the slide style, so show() must be
 * called afterwards to relayout and redraw. onDraw paints the y axis, the x axis, the line with
 * its fill and dots, then the labels, so labels sit on top. A touch picks the point nearest in x,
 * and the selection stays after the finger lifts until setChartData replaces the data.
 */
package com.obronex.ysproject.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obronex.ysproject.view.chart.bean.Line;
import com.obronex.ysproject.view.chart.bean.PointValue;
import com.obronex.ysproject.view.chart.bean.SlidingLine;

import java.util.List;

/**
 * 可滑动选点的折线图：画x/y轴刻度、网格线、折线（可平滑、可填充）和点。
 * 手指在图上左右滑动时选中最近的点，画出竖线、选中点和它的数值。
 * 点的x、y为0~1的相对位置，分别映射到绘图区的宽和高。
 */
public class SlideSelectLineChart extends View {

    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mLinePath = new Path();
    private final Path mFillPath = new Path();
    private final float mDensity;

    private Axis mAxisX;
    private Axis mAxisY;
    private Line mLine;
    private SlidingLine mSlideLine;
    // 滑动选中的点，-1为未选中
    private int mSelectedIndex = -1;

    // 绘图区
    private float mChartLeft, mChartTop, mChartRight, mChartBottom;

    public SlideSelectLineChart(Context context) {
        this(context, null);
    }

    public SlideSelectLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size uses scaledDensity so labels follow the user's font scale, while strokes and
        // margins use density.
        mDensity = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(10 * scaledDensity);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setStyle(Paint.Style.FILL);
    }

    public void setAxisX(Axis axisX) {
        mAxisX = axisX;
    }

    public void setAxisY(Axis axisY) {
        mAxisY = axisY;
    }

    public void setChartData(Line line) {
        mLine = line;
        // New data drops the old selection, since that index may not exist in the new list.
        mSelectedIndex = -1;
    }

    public void setSlideLine(SlidingLine slideLine) {
        mSlideLine = slideLine;
    }

    /**
     * 数据和样式设置完后调用，重新绘制
     */
    public void show() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the size the parent offers. Height defaults to 200dp, is capped by an
        // AT_MOST limit and is replaced by an EXACTLY size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (200 * mDensity), heightMeasureSpec));
    }

    private float dp(float value) {
        return value * mDensity;
    }

    private static String text(String label, String unit) {
        // Null parts become empty strings, so a null label with a non-null unit yields just the
        // unit.
        return (label == null ? "" : label) + (unit == null ? "" : unit);
    }

    /**
     * 留出刻度文字和点数值文字的位置，算出绘图区
     */
    private void computeChartArea() {
        // Only labels are measured, not units, which matches what drawAxisY draws. An empty or
        // hidden y axis leaves just the 6dp gap.
        float yLabelWidth = 0;
        if (mAxisY != null && mAxisY.isShowText()) {
            for (AxisValue value : mAxisY.getValues()) {
                yLabelWidth = Math.max(yLabelWidth, mTextPaint.measureText(value.getLabel() == null ? "" : value.getLabel()));
            }
        }
        float textHeight = mTextPaint.descent() - mTextPaint.ascent();
        mChartLeft = getPaddingLeft() + yLabelWidth + dp(6);
        mChartRight = getWidth() - getPaddingRight() - dp(12);
        // 顶部留给数值文字
        mChartTop = getPaddingTop() + textHeight + dp(8);
        // With x labels shown, the bottom reserves one text line plus 6dp for them; otherwise it
        // keeps a 2dp margin.
        mChartBottom = getHeight() - getPaddingBottom() - (mAxisX != null && mAxisX.isShowText() ? textHeight + dp(6) : dp(2));
    }

    private float pointX(PointValue value) {
        // x = 0 lands on the left edge and 1 on the right; for example, left 40, right 300 and x
        // 0.5 give 170. Values outside 0~1 are not clamped.
        return mChartLeft + value.getX() * (mChartRight - mChartLeft);
    }

    private float pointY(PointValue value) {
        // y is flipped because canvas y grows downward: 0 maps to mChartBottom and 1 to mChartTop.
        return mChartBottom - value.getY() * (mChartBottom - mChartTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeChartArea();
        // A view too small for the reserved margins leaves an empty or inverted area, so nothing
        // is drawn.
        if (mChartRight <= mChartLeft || mChartBottom <= mChartTop) {
            return;
        }
        drawAxisY(canvas);
        drawAxisX(canvas);
        drawLine(canvas);
        drawLabels(canvas);
    }

    private void drawAxisY(Canvas canvas) {
        if (mAxisY == null) {
            return;
        }
        List<AxisValue> values = mAxisY.getValues();
        int count = values.size();
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setColor(mAxisY.getTextColor());
        // With count ticks, the step is area height / (count - 1); for example, bottom 300, top
        // 100 and 5 ticks give 300, 250, 200, 150, 100. A single tick takes the first branch,
        // which also avoids dividing by zero.
        for (int i = 0; i < count; i++) {
            // 第一个刻度在底部，最后一个在顶部
            float y = count == 1 ? mChartBottom : mChartBottom - i * (mChartBottom - mChartTop) / (count - 1);
            if (mAxisY.isHasLines()) {
                // mAxisPaint is shared by the grid, axis and slide lines, so its color and width
                // are set again before each use.
                mAxisPaint.setColor(mAxisY.getAxisLineColor());
                mAxisPaint.setStrokeWidth(dp(mAxisY.getAxisLineWidth()));
                canvas.drawLine(mChartLeft, y, mChartRight, y, mAxisPaint);
            }
            if (mAxisY.isShowText()) {
                // Shifting the baseline by half of (descent + ascent) centers the text vertically
                // on the grid line, because ascent is negative.
                float baseline = y - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                canvas.drawText(values.get(i).getLabel() == null ? "" : values.get(i).getLabel(), mChartLeft - dp(4), baseline, mTextPaint);
            }
        }
        mAxisPaint.setColor(mAxisY.getAxisColor());
        mAxisPaint.setStrokeWidth(dp(1));
        // The axis line is drawn after the grid lines so it stays on top of them.
        canvas.drawLine(mChartLeft, mChartTop, mChartLeft, mChartBottom, mAxisPaint);
    }

    private void drawAxisX(Canvas canvas) {
        if (mAxisX == null) {
            return;
        }
        List<AxisValue> values = mAxisX.getValues();
        int count = values.size();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mAxisX.getTextColor());
        for (int i = 0; i < count; i++) {
            // Uses the same spacing as the y axis, running left to right, and a single tick sits
            // at the left edge.
            float x = count == 1 ? mChartLeft : mChartLeft + i * (mChartRight - mChartLeft) / (count - 1);
            if (mAxisX.isHasLines()) {
                mAxisPaint.setColor(mAxisX.getAxisLineColor());
                mAxisPaint.setStrokeWidth(dp(mAxisX.getAxisLineWidth()));
                canvas.drawLine(x, mChartTop, x, mChartBottom, mAxisPaint);
            }
            if (mAxisX.isShowText()) {
                // A baseline at bottom + 4dp - ascent puts the top of the text 4dp below the x
                // axis.
                canvas.drawText(values.get(i).getLabel() == null ? "" : values.get(i).getLabel(), x, mChartBottom + dp(4) - mTextPaint.ascent(), mTextPaint);
            }
        }
        mAxisPaint.setColor(mAxisX.getAxisColor());
        mAxisPaint.setStrokeWidth(dp(1));
        canvas.drawLine(mChartLeft, mChartBottom, mChartRight, mChartBottom, mAxisPaint);
    }

    private void drawLine(Canvas canvas) {
        if (mLine == null || mLine.getValues().isEmpty()) {
            return;
        }
        List<PointValue> values = mLine.getValues();
        mLinePath.reset();
        for (int i = 0; i < values.size(); i++) {
            float x = pointX(values.get(i));
            float y = pointY(values.get(i));
            if (i == 0) {
                mLinePath.moveTo(x, y);
            } else if (mLine.isCubic()) {
                // 控制点取前后两点的水平中点，曲线在每个点处水平过渡
                float prevX = pointX(values.get(i - 1));
                float prevY = pointY(values.get(i - 1));
                float midX = (prevX + x) / 2;
                // For example, from (100, 200) to (200, 100) the controls are (150, 200) and (150,
                // 100).
                mLinePath.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                mLinePath.lineTo(x, y);
            }
        }
        if (mLine.isFill()) {
            // The fill copies the stroke path and closes it down to the x axis under the last and
            // first points, covering the area between the line and the axis.
            mFillPath.set(mLinePath);
            mFillPath.lineTo(pointX(values.get(values.size() - 1)), mChartBottom);
            mFillPath.lineTo(pointX(values.get(0)), mChartBottom);
            mFillPath.close();
            mFillPaint.setColor(mLine.getFillColor());
            // The fill is painted before the stroke so the line and dots stay visible over it.
            canvas.drawPath(mFillPath, mFillPaint);
        }
        mLinePaint.setColor(mLine.getLineColor());
        mLinePaint.setStrokeWidth(dp(mLine.getLineWidth()));
        canvas.drawPath(mLinePath, mLinePaint);
        if (mLine.isHasPoints()) {
            mPointPaint.setColor(mLine.getPointColor());
            for (PointValue value : values) {
                canvas.drawCircle(pointX(value), pointY(value), dp(mLine.getPointRadius()), mPointPaint);
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        if (mLine == null || mLine.getValues().isEmpty()) {
            return;
        }
        List<PointValue> values = mLine.getValues();
        // While a point is selected only its label can show; labels of points flagged with
        // showLabel appear only when nothing is selected. The range check keeps a stale index from
        // being used if the list got shorter.
        if (mSelectedIndex >= 0 && mSelectedIndex < values.size()) {
            PointValue selected = values.get(mSelectedIndex);
            float x = pointX(selected);
            float y = pointY(selected);
            // Without a SlidingLine the selection draws no marker but can still show its label.
            if (mSlideLine != null) {
                mAxisPaint.setColor(mSlideLine.getSlideLineColor());
                mAxisPaint.setStrokeWidth(dp(1));
                canvas.drawLine(x, mChartTop, x, mChartBottom, mAxisPaint);
                mPointPaint.setColor(mSlideLine.getSlidePointColor());
                canvas.drawCircle(x, y, dp(mSlideLine.getSlidePointRadius()), mPointPaint);
            }
            if (mLine.isHasLabels()) {
                drawPointLabel(canvas, selected);
            }
        } else if (mLine.isHasLabels()) {
            for (PointValue value : values) {
                if (value.isShowLabel()) {
                    drawPointLabel(canvas, value);
                }
            }
        }
    }

    /**
     * 在点的上方画数值和单位，靠边时不超出绘图区
     */
    private void drawPointLabel(Canvas canvas, PointValue value) {
        String label = text(value.getLabel(), value.getUnit());
        mTextPaint.setColor(mLine.getLabelColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float half = mTextPaint.measureText(label) / 2;
        // Keeps the centered text inside the area. For example, left 40, text 30 wide and point x
        // 45 give max(55, min(right - 15, 45)) = 55. Text wider than the area ends up at left +
        // half.
        float x = Math.max(mChartLeft + half, Math.min(mChartRight - half, pointX(value)));
        // The baseline goes 6dp above the point but never higher than 2dp above mChartTop, inside
        // the text-height margin reserved at the top.
        float y = Math.max(mChartTop - dp(2), pointY(value) - dp(6));
        canvas.drawText(label, x, y, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no points the event goes to View's default handling instead of being consumed here.
        if (mLine == null || mLine.getValues().isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 滑动选点时不让外层列表拦截
                getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_DOWN falls through here, so the first touch already selects a point.
            // Returning true keeps the later move and up events coming.
            case MotionEvent.ACTION_MOVE:
                selectNearest(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The selection is kept after lifting; only the parent's intercept is released.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectNearest(float touchX) {
        List<PointValue> values = mLine.getValues();
        int nearest = 0;
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < values.size(); i++) {
            // Only horizontal distance counts. With strict <, a tie keeps the lower index; for
            // example, points at x 100 and 200 with a touch at 150 select the first.
            float distance = Math.abs(pointX(values.get(i)) - touchX);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
            }
        }
        // Redraws only when the choice changes, not on every move event.
        if (nearest != mSelectedIndex) {
            mSelectedIndex = nearest;
            invalidate();
        }
    }
}
