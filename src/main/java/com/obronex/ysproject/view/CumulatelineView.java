/*
 * Draws a horizontal bar split into stages, where each stage takes a share of the view width given
 * by its percent string and is painted in its own color, with #F2F5FF as the default. onDraw walks
 * the stages from left to right and keeps a running right edge. It picks a drawing branch by each
 * stage's position so that the bar's ends are rounded and neighbouring stages are split by short
 * white strokes. setStagesInfo supplies the list, and nothing is drawn while the list is null.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obronex.ysproject.entity.WearBean;
import com.obronex.ysproject.utils.ScreenUtil;

import java.util.List;

public class CumulatelineView extends View {

    private Paint paint;
    private Context mContext;
    private List<WearBean.DataBean.StagesBean> stagesBeans;
    /**
     * Holds the color of the second-to-last stage, which the last-stage branch uses to repaint the
     * tail of that segment. With three or more stages, index size-2 is always reached before the
     * last index, so this is set before it is read.
     */
    private String mColot;

    public CumulatelineView(Context context) {
        this(context, null);
    }

    public CumulatelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The 10dp stroke width makes every drawLine a 10dp-thick bar, and
     * a round cap adds a 5dp half-circle beyond each end.
     */
    public CumulatelineView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (stagesBeans != null) {
            // w is the running right edge. It starts 6dp in so the 5dp round cap on the left end
            // fits inside the view.
            float w = ScreenUtil.dip2px(mContext, 6);
            for (int i = 0; i < stagesBeans.size(); i++) {
                // percent is a fraction of the width, not 0–100: on a 400px view, "0.25" gives pe
                // = 100px, so this stage spans [w-pe, w]. An empty string counts as 0, and a
                // non-numeric string throws NumberFormatException.
                float percent = Float.parseFloat(TextUtils.isEmpty(stagesBeans.get(i).percent) ? "0" : stagesBeans.get(i).percent);
                float pe = getWidth() * percent;
                w += pe;
                // Branch order matters. size-2 is tested before i == 1, so with three stages index
                // 1 takes the size-2 branch, and the plain i == 1 branch only runs with four or
                // more stages.
                if (i == 0) {
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setColor(Color.parseColor(TextUtils.isEmpty(stagesBeans.get(i).color) ? "#F2F5FF" : stagesBeans.get(i).color));
                    // Draws the first stage with a round left end. When it is the only stage, it
                    // stops 15dp short of its full share.
                    canvas.drawLine(w - pe, ScreenUtil.dip2px(mContext, 12), stagesBeans.size() == 1 ? w - ScreenUtil.dip2px(mContext, 6 + 9) : w, ScreenUtil.dip2px(mContext, 12), paint);
                    canvas.save();
                } else if (i == 1 && stagesBeans.size() == 2) {
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    paint.setColor(Color.parseColor("#FFFFFF"));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 5), ScreenUtil.dip2px(mContext, 12), w - pe, ScreenUtil.dip2px(mContext, 12), paint);
                    paint.setColor(Color.parseColor(TextUtils.isEmpty(stagesBeans.get(i).color) ? "#F2F5FF" : stagesBeans.get(i).color));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 4), ScreenUtil.dip2px(mContext, 12), w - ScreenUtil.dip2px(mContext, 6 + 9), ScreenUtil.dip2px(mContext, 12), paint);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    // A zero-length line with a round cap draws only a 10dp dot, which gives the
                    // bar its rounded right end.
                    canvas.drawLine(w - ScreenUtil.dip2px(mContext, 6 + 9), ScreenUtil.dip2px(mContext, 12), w - ScreenUtil.dip2px(mContext, 6 + 9), ScreenUtil.dip2px(mContext, 12), paint);
                    canvas.save();
                } else if (i == stagesBeans.size() - 2) {
                    mColot = TextUtils.isEmpty(stagesBeans.get(i).color) ? "#F2F5FF" : stagesBeans.get(i).color;
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    paint.setColor(Color.parseColor("#FFFFFF"));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 5), ScreenUtil.dip2px(mContext, 12), w - pe, ScreenUtil.dip2px(mContext, 12), paint);
                    paint.setColor(Color.parseColor(TextUtils.isEmpty(stagesBeans.get(i).color) ? "#F2F5FF" : stagesBeans.get(i).color));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 4), ScreenUtil.dip2px(mContext, 12), w - ScreenUtil.dip2px(mContext, 3 + 6), ScreenUtil.dip2px(mContext, 12), paint);

                    canvas.save();
                } else if (i == 1) {
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    paint.setColor(Color.parseColor("#FFFFFF"));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 5), ScreenUtil.dip2px(mContext, 12), w - pe, ScreenUtil.dip2px(mContext, 12), paint);
                    paint.setColor(Color.parseColor(TextUtils.isEmpty(stagesBeans.get(i).color) ? "#F2F5FF" : stagesBeans.get(i).color));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 4), ScreenUtil.dip2px(mContext, 12), w, ScreenUtil.dip2px(mContext, 12), paint);
                    canvas.save();
                } else if (i == stagesBeans.size() - 1) {
                    paint.setColor(Color.parseColor(TextUtils.isEmpty(stagesBeans.get(i).color) ? "#F2F5FF" : stagesBeans.get(i).color));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 9), ScreenUtil.dip2px(mContext, 12), w - ScreenUtil.dip2px(mContext, 6 + 9), ScreenUtil.dip2px(mContext, 12), paint);
                    //加圆
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setColor(Color.parseColor(TextUtils.isEmpty(stagesBeans.get(i).color) ? "#F2F5FF" : stagesBeans.get(i).color));
                    canvas.drawLine(w - ScreenUtil.dip2px(mContext, 6 + 9), ScreenUtil.dip2px(mContext, 12), w - ScreenUtil.dip2px(mContext, 6 + 9), ScreenUtil.dip2px(mContext, 12), paint);
                    //填写中间颜色
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    paint.setColor(Color.parseColor(mColot));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 9 + 6), ScreenUtil.dip2px(mContext, 12), w - pe - ScreenUtil.dip2px(mContext, 6 + 4), ScreenUtil.dip2px(mContext, 12), paint);
                    paint.setColor(Color.parseColor("#FFFFFF"));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 6 + 4), ScreenUtil.dip2px(mContext, 12), w - pe - ScreenUtil.dip2px(mContext, 3 + 6), ScreenUtil.dip2px(mContext, 12), paint);

                    canvas.save();
                } else {
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    paint.setColor(Color.parseColor("#FFFFFF"));
                    canvas.drawLine(w - pe - ScreenUtil.dip2px(mContext, 1), ScreenUtil.dip2px(mContext, 12), w - pe, ScreenUtil.dip2px(mContext, 12), paint);
                    paint.setColor(Color.parseColor(TextUtils.isEmpty(stagesBeans.get(i).color) ? "#F2F5FF" : stagesBeans.get(i).color));
                    canvas.drawLine(w - pe, ScreenUtil.dip2px(mContext, 12), w, ScreenUtil.dip2px(mContext, 12), paint);
                    canvas.save();

                }
            }
        }
    }


    public List<WearBean.DataBean.StagesBean> geStagesInfo() {
        return stagesBeans;
    }

    /**
     * Only stores the list reference. The list is read during onDraw, so it appears when the view
     * next draws.
     */
    public void setStagesInfo(List<WearBean.DataBean.StagesBean> stagesBeans) {
        this.stagesBeans = stagesBeans;
    }

}
