/*
 * Turns each chart entry into a SlideSelectLineChart: xaxis strings become x labels, yscale
 * strings become y labels and set the y range, and yaxis strings become the plotted points.
 * convert builds both axes, takes the slide marker style from getSlideingLine and the filled line
 * from getFoldLine, and calls show last, once everything else is set. Point coordinates are
 * normalised to 0..1 on both axes, with the y range taken from the first and last yscale values.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.WearBean;
import com.obronex.ysproject.view.chart.Axis;
import com.obronex.ysproject.view.chart.AxisValue;
import com.obronex.ysproject.view.chart.SlideSelectLineChart;
import com.obronex.ysproject.view.chart.bean.Line;
import com.obronex.ysproject.view.chart.bean.PointValue;
import com.obronex.ysproject.view.chart.bean.SlidingLine;

import java.util.ArrayList;
import java.util.List;

public class WearLineChartAdapter extends BasicQuickAdapter<WearBean.DataBean.ChartListBean, BasicViewHolder> {

    public WearLineChartAdapter(@Nullable List<WearBean.DataBean.ChartListBean> data) {
        super(R.layout.item_wear_detile_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, final WearBean.DataBean.ChartListBean item) {
        super.convert(helper, item);

        SlideSelectLineChart chart = helper.getView(R.id.medical_chart_one);
        helper.setText(R.id.medical_chart_name, item.name)
                .setText(R.id.medical_chart_unit, "(" + item.unit + ")");

        // Creates one x label per xaxis entry, each carrying the row's unit.
        List<AxisValue> parames = new ArrayList<>();
        for (String date : item.xaxis) {
            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(date);
            axisValue.setUnit(item.unit);
            parames.add(axisValue);
        }

        Axis axisX = new Axis(parames);
        axisX.setAxisColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5))
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5))
                .setHasLines(true)
                .setShowText(true);

        axisX.setAxisLineColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5));
        axisX.setAxisLineWidth(0.1f);

        List<AxisValue> parames1 = new ArrayList<>();
        for (String date : item.yscale) {
            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(date);
            axisValue.setUnit(item.unit);
            parames1.add(axisValue);
        }

        Axis axisY = new Axis(parames1);
        // yscale is read as ascending, with its last value as the top of the range and its first
        // as the bottom; for example, 0, 50, 100 gives 0..100.
        axisY.setMaxY(Float.parseFloat(item.yscale.get(item.yscale.size() - 1)));
        axisY.setMinY(Float.parseFloat(item.yscale.get(0)));
        axisY.setAxisColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5))
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5))
                .setHasLines(false)
                .setShowText(true);
        axisY.setAxisLineColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5));

        chart.setAxisX(axisX);
        chart.setAxisY(axisY);
        chart.setSlideLine(getSlideingLine());
        chart.setChartData(getFoldLine(item));
        chart.show();
    }

    /**
     * Builds one point per xaxis entry and reads its y value from yaxis at the same index, so
     * yaxis needs at least as many entries as xaxis.
     */
    private Line getFoldLine(WearBean.DataBean.ChartListBean item) {
        int pointNum = item.xaxis.size();   //点的个数
        List<PointValue> pointValues = new ArrayList<>();
        List<Float> parames = new ArrayList<>();

        for (String count : item.yaxis) {
            parames.add(Float.parseFloat(count));
        }

        //获取y轴的最大值和最小值
        float yMax = Float.parseFloat(item.yscale.get(item.yscale.size() - 1));
        float yMin = Float.parseFloat(item.yscale.get(0));
        int count = 10;

        // 10 * 0.1f evaluates to 1, so calc is simply yMax - yMin.
        float line = count * 0.1f;
        float calc = (yMax - yMin) / line;

        for (int i = 1; i <= pointNum; i++) {
            PointValue pointValue = new PointValue();
            // x is spread evenly over 0..1, e.g. 5 points give 0, 0.25, 0.5, 0.75, 1. A single
            // point is placed at 0.
            pointValue.setX(pointNum > 1 ? (i - 1) / (float) (pointNum - 1) : 0f);
            // The raw string is kept as the label so it shows exactly as received.
            pointValue.setLabel(item.yaxis.get(i - 1));
            pointValue.setUnit(item.unit);
            // Only the first point is flagged to show its label.
            if (i == 1) pointValue.setShowLabel(true);
            // Maps the value to a 0..1 fraction of the yscale range; with yMin 0, yMax 100 and a
            // value of 40, y is 0.4.
            pointValue.setY((Float.parseFloat(item.yaxis.get(i - 1)) - yMin) / calc);
            pointValues.add(pointValue);
        }

        Line line1 = new Line(pointValues);
        line1.setLineColor(ContextCompat.getColor(mContext, R.color.color_36C5C2))
                .setLineWidth(2)
                .setPointColor(ContextCompat.getColor(mContext, R.color.color_36C5C2))
                .setCubic(false)
                .setPointRadius(2)
                .setFill(true)
                .setHasPoints(false)
                .setFillColor(ContextCompat.getColor(mContext, R.color.color_DFFAF5))
                .setLabelColor(ContextCompat.getColor(mContext, R.color.color_36C5C2))
                .setHasLabels(true);

        return line1;
    }

    /**
     * Styles the slide marker with one colour for both its line and its point, and a point radius
     * of 3.0.
     */
    private SlidingLine getSlideingLine() {
        SlidingLine slideLine = new SlidingLine();
        slideLine.setSlideLineColor(mContext.getResources().getColor(R.color.color_02C5BB))
                .setSlidePointColor(mContext.getResources().getColor(R.color.color_02C5BB))
                .setSlidePointRadius(3.0f);
        return slideLine;
    }
}
