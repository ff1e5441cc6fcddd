/*
 * Draws colored duration bars laid end to end across the width, each placed in one of four
 * horizontal rows chosen by its stage, over a gray grid, and pops up an entry's time span when its
 * bar is tapped. The caller sets the row count with setYAxisValue and the data with setColumInfo.
 * onDraw caches the size, draws the grid and then the bars. onTouchEvent rebuilds the same
 * rectangles from that cached size and row count to find the tapped bar, so it depends on a prior
 * draw.
 */
package com.obronex.ysproject.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.dialog.popup.BubblePopupDialog;
import com.obronex.ysproject.entity.WearBean;

import java.util.List;

//按阶段(s1~s4)分行绘制的柱状图，点击柱子弹出时间段
public class WearChartView extends View {
    /**
     * 上下文,宽,高
     */
    private Context mContext;
    /**
     * Refreshed from getWidth/getHeight on every draw; touch handling reuses these values, so they
     * are 0 until the first draw.
     */
    protected int width, height;

    /**
     * Y 轴刻度的数量
     */
    protected int axisDivideSizeY;

    /**
     * 定义笔
     */
    private Paint mPaint;

    /**
     * 原点距离左边的距离
     */
    protected int originalX = 0;

    /**
     * 原点的Y坐标，绘制时等于高
     */
    protected int originalY = 0;
    private int mAxisTitleColor;
    private float mAxisTitleSize;
    /**
     * Entries in left-to-right order, each with a duration string, color, stage tag and begin/end
     * time strings.
     */
    protected List<WearBean.DataBean.DatasBean>  columInfo;

    public WearChartView(Context context) {
        this(context, null);
    }

    public WearChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Reads the Histogram styleable by raw index: 3 is the title size, defaulting to 20, and 2
        // is the title color, defaulting to the black resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Histogram);
        //标题字号与颜色
        mAxisTitleSize = typedArray.getDimension(3, 20);
        mAxisTitleColor = typedArray.getColor(2, context.getResources().getColor(R.color.black));
        if(typedArray != null){
            typedArray.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        if(mPaint == null){
            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        height = getHeight();
        width = getWidth();
        // The origin is the bottom-left corner; rows and grid lines are measured upward from this
        // value.
        originalY = height;

        // The grid is drawn before the bars, so bars paint over the grid lines they overlap.
        drawYAxisScale(canvas, mPaint);
        drawColumn(canvas, mPaint);
    }


    /**
     * 画柱子，宽度按时长占总时长的比例，所在行由阶段决定，颜色取自数据
     *
     * @param canvas
     * @param mPaint
     */
    private void drawColumn(Canvas canvas, Paint mPaint) {
        float totle = 0;
        float celWith = 0;
        float celWith2 = 0;

        if (columInfo != null) {
            for (int i = 0; i < columInfo.size(); i++) {
                // Sums all durations; an empty string counts as zero, and a non-numeric one throws
                // NumberFormatException.
                totle += Float.parseFloat(TextUtils.isEmpty(columInfo.get(i).secondDuration)?"0":columInfo.get(i).secondDuration);
            }
            for (int i = 0; i < columInfo.size(); i++) {
                mPaint.setColor(Color.parseColor(TextUtils.isEmpty(columInfo.get(i).color)?"#333333":columInfo.get(i).color));
                // The width share and running right edge work as in the single-row chart:
                // durations 30, 10 and 60 on 500 px give spans 0–150, 150–200 and 200–500.
                celWith = Float.parseFloat(TextUtils.isEmpty(columInfo.get(i).secondDuration)?"0":columInfo.get(i).secondDuration)/totle
                        * width;
                celWith2 += celWith;
                int top;
                // right actually holds the bar's bottom edge and is passed in drawRect's bottom
                // slot.
                int right;
                // Row height is height / axisDivideSizeY in integer division, which throws
                // ArithmeticException while the row count is 0; with height 400 and 4 rows, unit
                // 100 puts s4 at 300–400, s3 at 200–300, s2 at 100–200 and s1 at 0–100.
                if ("s4".equals(columInfo.get(i).stage)) {
                    top = originalY - height / axisDivideSizeY * 1;
                    right = originalY;
                }else if ("s3".equals(columInfo.get(i).stage)) {
                    top = originalY - height / axisDivideSizeY * 2;
                    right = originalY - height / axisDivideSizeY * 1;
                }else if ("s2".equals(columInfo.get(i).stage)) {
                    top = originalY - height / axisDivideSizeY * 3;
                    right = originalY - height / axisDivideSizeY * 2;
                }else if ("s1".equals(columInfo.get(i).stage)) {
                    top = originalY - height / axisDivideSizeY * 4;
                    right = originalY - height / axisDivideSizeY * 3;
                }else {
                    top = 0;
                    right = 0;
                }
                canvas.drawRect(celWith2-celWith, top , celWith2, right, mPaint);
                canvas.save();
                Log.e("aa", "----celWith-->>>"+(celWith2-celWith)+"-----celWith2--->>>"+celWith2+"-----with--->>>"+width+"-----totle--->>>"+totle+"-----columInfo[i][0]--->>>"+columInfo.get(i).secondDuration);
            }

        }
    }

    /**
     * 画Y轴的刻度
     */
    private void drawYAxisScale(Canvas canvas, Paint mPaint) {
        // unit is one row height, truncated; for height 400 and 4 rows it is 100.
        int unit = height / axisDivideSizeY;
        // Runs axisDivideSizeY - 1 times, drawing an interior line at each row boundary (y = 300,
        // 200 and 100 in the example); the axes and border lines are redrawn on each pass and not
        // drawn at all when the count is 1 or less.
        for (int i = 0; i < axisDivideSizeY - 1; i++) {
            mPaint.setColor(ContextCompat.getColor(mContext, R.color.color_D2D2D2));
            //灰色刻度线显示
            mPaint.setStrokeWidth(1);
            //画坐标
            canvas.drawLine(originalX, originalY, originalX, originalY - height, mPaint);
            //画坐标
            canvas.drawLine(originalX, originalY, originalX + width, originalY, mPaint);
            //画刻度线
            canvas.drawLine(originalX, originalY - ((i + 1) * unit), width, originalY - ((i + 1) * unit), mPaint);

            //边框
            canvas.drawLine(width, 0, width, originalY, mPaint);
            // Top border, closing the frame together with the right edge drawn just above.
            canvas.drawLine(originalX, 0, width, 0, mPaint);
        }
    }

    /**
     * Sets the row count; it must be nonzero before the first draw or tap, and because the stages
     * fill only the bottom four units, values above 4 leave the upper rows empty.
     */
    public void setYAxisValue(int unitByPowerSize) {
        axisDivideSizeY = unitByPowerSize;
    }

    public List<WearBean.DataBean.DatasBean> getColumInfo() {
        return columInfo;
    }

    /**
     * Stores the list without invalidating the view; the caller must request a redraw.
     */
    public void setColumInfo(List<WearBean.DataBean.DatasBean> columInfo) {
        this.columInfo = columInfo;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        int popX = (int) event.getRawX();
        int popY = (int) event.getRawY();
        //根据点的坐标 判断是不是在柱子内
        float totle = 0;
        float celWith = 0;
        float celWith2 = 0;
        // Only finger-up is tested; returning true for ACTION_DOWN keeps the rest of the gesture
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (columInfo == null) {
                // With no data there is nothing to hit, but the event is still consumed.
                return true;
            }
            for (int i = 0; i < columInfo.size(); i++) {
                totle += Float.parseFloat(TextUtils.isEmpty(columInfo.get(i).secondDuration)?"0":columInfo.get(i).secondDuration);
            }
            for (int i = 0; i < columInfo.size(); i++) {
                int top;
                int right;
                // The same stage-to-row mapping as drawColumn, so a tap must fall inside the bar's
                // row as well as its horizontal span.
                if ("s4".equals(columInfo.get(i).stage)) {
                    top = originalY - height / axisDivideSizeY * 1;
                    right = originalY;
                }else if ("s3".equals(columInfo.get(i).stage)) {
                    top = originalY - height / axisDivideSizeY * 2;
                    right = originalY - height / axisDivideSizeY * 1;
                }else if ("s2".equals(columInfo.get(i).stage)) {
                    top = originalY - height / axisDivideSizeY * 3;
                    right = originalY - height / axisDivideSizeY * 2;
                }else if ("s1".equals(columInfo.get(i).stage)) {
                    top = originalY - height / axisDivideSizeY * 4;
                    right = originalY - height / axisDivideSizeY * 3;
                }else {
                    top = 0;
                    right = 0;
                }
                // Recomputes the running edges from the cached width, then truncates them to whole
                // pixels for the Rect.
                celWith = Float.parseFloat(TextUtils.isEmpty(columInfo.get(i).secondDuration)?"0":columInfo.get(i).secondDuration)/totle* width ;
                celWith2 = celWith2 + celWith;
                Rect rect = new Rect();
                rect.left = (int) (celWith2 - celWith);
                rect.top = top ;
                rect.right = (int) celWith2;
                rect.bottom = right ;
                if (rect.contains((int) currentX, (int) currentY)) {
                    // The popup shows each time string from index 11 onward, joined by 至, at the
                    // raw touch point; a time string shorter than 11 characters throws.
                    new BubblePopupDialog().createPopupWindow(mContext,this,popX,popY,columInfo.get(i).beginTime.substring(11)+" 至 "+columInfo.get(i).endTime.substring(11));
                    // A hit returns false; if no bar matches, the loop ends and returns true.
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
