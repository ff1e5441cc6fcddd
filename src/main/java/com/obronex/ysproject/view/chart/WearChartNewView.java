/*
 * Draws one row of colored bars side by side, each as wide as its entry's share of the summed
 * durations, and pops up an entry's time span when its bar is tapped. Data arrives through
 * setColumInfo. onDraw caches the view size and calls drawColumn. onTouchEvent repeats the same
 * width arithmetic on that cached size to find which bar the finger lifted over, so drawing and
 * hit testing line up only while both see the same list and the size from the last draw.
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

import com.obronex.ysproject.R;
import com.obronex.ysproject.dialog.popup.BubblePopupDialog;
import com.obronex.ysproject.entity.WearBean;

import java.util.List;

//按时长占比横向排列的柱状图，点击柱子弹出时间段
public class WearChartNewView extends View{

    /**
     * 上下文,宽,高
     */
    private Context mContext;
    /**
     * Read from getWidth/getHeight on every draw; hit testing uses these cached values, so they
     * stay 0 until the first draw.
     */
    protected int width, height;
    private Paint mPaint;
    private int mAxisTitleColor;
    private float mAxisTitleSize;
    /**
     * Segments in left-to-right order, each holding a duration in seconds as a string, a color
     * string and begin/end time strings.
     */
    protected List<WearBean.DataBean.DatasBean>  columInfo;

    public WearChartNewView(Context context) {
        this(context, null);
    }

    public WearChartNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearChartNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Reads the Histogram styleable by raw index: 3 is the title size, defaulting to 20, and 2
        // is the title color, defaulting to the white resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Histogram);
        //标题字号与颜色
        mAxisTitleSize = typedArray.getDimension(3, 20);
        mAxisTitleColor = typedArray.getColor(2, context.getResources().getColor(R.color.white));
        if(typedArray != null){
            typedArray.recycle();
        }
        initPaint();
    }
    private void initPaint() {
        // The guard keeps one Paint for the view's lifetime; drawColumn changes only its color.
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

        drawColumn(canvas, mPaint);
    }


    /**
     * 画柱子，宽度按时长占总时长的比例，颜色取自数据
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
                // The first pass sums every duration; a null or empty string counts as zero, and a
                // non-numeric one throws NumberFormatException.
                totle += Float.parseFloat(TextUtils.isEmpty(columInfo.get(i).secondDuration)?"0":columInfo.get(i).secondDuration);
            }
            for (int i = 0; i < columInfo.size(); i++) {
                // An empty color falls back to dark gray; Color.parseColor throws on any other
                // string it cannot parse.
                mPaint.setColor(Color.parseColor(TextUtils.isEmpty(columInfo.get(i).color)?"#333333":columInfo.get(i).color));
                // Bar width is the entry's share of the total times the view width, and celWith2
                // is the running right edge, so bars abut: durations 30, 10 and 60 on a 500 px
                // view give spans 0–150, 150–200 and 200–500.
                celWith = Float.parseFloat(TextUtils.isEmpty(columInfo.get(i).secondDuration)?"0":columInfo.get(i).secondDuration)/totle
                        * width;
                celWith2 += celWith;
                // Each bar fills the full view height; its left edge is the previous running edge.
                canvas.drawRect(celWith2-celWith, height , celWith2, 0, mPaint);
                canvas.save();
                Log.e("aa", "----celWith-->>>"+(celWith2-celWith)+"-----celWith2--->>>"+celWith2+"-----with--->>>"+width+"-----totle--->>>"+totle+"-----columInfo[i][0]--->>>"+columInfo.get(i).secondDuration);
            }

        }
    }

    public List<WearBean.DataBean.DatasBean> getColumInfo() {
        return columInfo;
    }

    /**
     * Stores the list without invalidating the view; the caller must request a redraw for the new
     * data to appear.
     */
    public void setColumInfo(List<WearBean.DataBean.DatasBean> columInfo) {
        this.columInfo = columInfo;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        // Raw screen coordinates position the popup, while the view-local ones are used for hit
        // testing.
        int popX = (int) event.getRawX();
        int popY = (int) event.getRawY();
        //根据点的坐标 判断是不是在柱子内
        float totle = 0;
        float celWith = 0;
        float celWith2 = 0;
        // Only the finger-up event is tested; returning true for every other action, ACTION_DOWN
        // included, keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (columInfo == null) {
                return true;
            }
            for (int i = 0; i < columInfo.size(); i++) {
                totle += Float.parseFloat(TextUtils.isEmpty(columInfo.get(i).secondDuration)?"0":columInfo.get(i).secondDuration);
            }
            for (int i = 0; i < columInfo.size(); i++) {
                // Rebuilds the same running edges as drawColumn, truncated to whole pixels for the
                // Rect.
                celWith = Float.parseFloat(TextUtils.isEmpty(columInfo.get(i).secondDuration)?"0":columInfo.get(i).secondDuration)/totle* width ;
                celWith2 = celWith2 + celWith;
                Rect rect = new Rect();
                rect.left = (int) (celWith2 - celWith);
                rect.top = 0;
                rect.right = (int) celWith2;
                rect.bottom = height ;
                if (rect.contains((int) currentX, (int) currentY)) {
                    // The popup text is each time string from index 11 onward, joined by 至; a time
                    // string shorter than 11 characters makes substring throw.
                    new BubblePopupDialog().createPopupWindow(mContext,this,popX,popY,columInfo.get(i).beginTime.substring(11)+" 至 "+columInfo.get(i).endTime.substring(11));
                    // Returns false once a bar has been hit; a miss falls through to true.
                    return false;
                }
            }
            return true;
        }
        return true;
    }

}
