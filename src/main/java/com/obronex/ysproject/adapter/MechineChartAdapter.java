/*
 * Binds each chart entry to a row holding a slide-select line chart. convert writes the name and
 * unit, builds an X axis and a Y axis from the entry's label strings, attaches a sliding selector
 * line and the data line, and calls show last. getFoldLine turns the Y strings into points: every
 * string is parsed as a float, divided by the largest value, and paired by index with an X
 * position spread evenly from 0 to 1. The number of points comes from xaxis, but each point reads
 * yaxis at the same index, so yaxis needs at least as many entries as xaxis.
 */
package com.obronex.ysproject.adapter;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MechineBean;
import com.obronex.ysproject.view.chart.Axis;
import com.obronex.ysproject.view.chart.AxisValue;
import com.obronex.ysproject.view.chart.SlideSelectLineChart;
import com.obronex.ysproject.view.chart.bean.Line;
import com.obronex.ysproject.view.chart.bean.PointValue;
import com.obronex.ysproject.view.chart.bean.SlidingLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describe：
 * 指标数据分析图表
 */
public class MechineChartAdapter extends BasicQuickAdapter<MechineBean.DataBean.ChartListBean, BasicViewHolder> {
    /**
     * Every row inflates item_medical_detile_layout, and the list is handed straight to the base
     * adapter.
     */
    public MechineChartAdapter(List<MechineBean.DataBean.ChartListBean> data) {
        super(R.layout.item_medical_detile_layout, data);
    }

    /**
     * Runs for each bound row and creates new Axis, SlidingLine and Line objects on every bind
     * instead of reusing earlier ones.
     */
    @Override
    protected void convert(BasicViewHolder helper, MechineBean.DataBean.ChartListBean item) {
        super.convert(helper, item);
        SlideSelectLineChart chartView = helper.getView(R.id.medical_chart_one);
        helper.setText(R.id.medical_chart_name, item.name)
                .setText(R.id.medical_chart_unit, "(" + item.unit + ")");

        // Every X label also carries the item's unit, alongside its label text.
        List<AxisValue> mAxisXValues = new ArrayList<>();
        for (String s : item.xaxis) {
            AxisValue value = new AxisValue();
            value.setLabel(s);
            value.setUnit(item.unit);
            mAxisXValues.add(value);
        }
        // The X axis draws grid lines and label text, with a very thin axis line of width 0.1f.
        Axis axisX = new Axis(mAxisXValues);         //x轴
        axisX.setAxisColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5))
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5))
                .setHasLines(true)
                .setShowText(true);
        axisX.setAxisLineColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5));
        axisX.setAxisLineWidth(0.1f);

        List<AxisValue> mAxisYValues = new ArrayList<>();
        for (String s : item.yaxis) {
            AxisValue value = new AxisValue();
            value.setLabel(s);
            value.setUnit(item.unit);
            mAxisYValues.add(value);
        }
        // The Y axis shows label text but no grid lines, unlike the X axis.
        Axis axisY = new Axis(mAxisYValues);              //y轴
        axisY.setAxisColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5))
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5))
                .setHasLines(false)
                .setShowText(true);
        axisY.setAxisLineColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5));

        // Both axes and the slide line are handed over before setChartData, and show is called
        // only after all of them are set.
        chartView.setAxisX(axisX);
        chartView.setAxisY(axisY);


        chartView.setSlideLine(getSlideingLine());
        chartView.setChartData(getFoldLine(item));
        chartView.show();
    }

    /**
     * @return 滑动线
     */
    private SlidingLine getSlideingLine() {
        // The selector line and its point share one colour, and the point radius is 3.
        SlidingLine slidingLine = new SlidingLine();
        slidingLine.setSlideLineColor(mContext.getResources().getColor(R.color.color_02C5BB))
                .setSlidePointColor(mContext.getResources().getColor(R.color.color_02C5BB))
                .setSlidePointRadius(3);
        return slidingLine;
    }


    private Line getFoldLine(MechineBean.DataBean.ChartListBean item) {
        // This count sets how many points are built, and each point reads yaxis at index i - 1.
        int numValues = item.xaxis.size();

        /** 这里进行从服务器返回的数据对点X和点Y重新赋值处理 **/
        List<PointValue> mPointValues = new ArrayList<>();
        // Each Y string must parse as a float, or parseFloat throws NumberFormatException. An
        // empty yaxis list makes Collections.max throw NoSuchElementException.
        List<Float> values = new ArrayList<>();
        for (String s : item.yaxis) {
            values.add(Float.parseFloat(s));
        }
        Float mAxisYTop = Collections.max(values);
        Float mAxisYBottom = Collections.min(values);

        // The loop counts from 1, so i - 1 is the list index and the position used for X.
        for (int i = 1; i <= numValues; i++) {
            PointValue value = new PointValue();
            // X is spread evenly over 0..1. For 3 labels: 0, 0.5, 1. A single label is placed at
            // 0.
            value.setX(numValues > 1 ? (i - 1) / (numValues - 1.f) : 0f);
            value.setLabel(item.yaxis.get(i - 1));
            value.setUnit(item.unit);
            // Only the first point is flagged to show its label.
            if (i == 1) {
                value.setShowLabel(true);
            }
            // Each Y value is divided by the largest value, e.g. 20, 40, 80 become 0.25, 0.5, 1.
            // When the maximum is 0 the divisor is 1, which avoids dividing by zero.
            float f = mAxisYTop == 0f ? 1.f : 1.f * mAxisYTop;//图表缩放倍数
            value.setY(Float.parseFloat(item.yaxis.get(i - 1)) / f);
            mPointValues.add(value);
        }

        //线
        Line foldLine = new Line(mPointValues);
        // The line is drawn cubic (smoothed) and filled, with points and labels on. The line,
        // points and labels share one colour, and the fill uses a separate colour.
        foldLine.setLineColor(ContextCompat.getColor(mContext, R.color.color_36C5C2))
                .setLineWidth(2)
                .setPointColor(ContextCompat.getColor(mContext, R.color.color_36C5C2))
                .setCubic(true)    //曲线
                .setPointRadius(2)
                .setFill(true)  //填充
                .setHasPoints(true)
                .setFillColor(ContextCompat.getColor(mContext, R.color.color_DFFAF5))
                .setLabelColor(ContextCompat.getColor(mContext, R.color.color_36C5C2))
                .setHasLabels(true);
        return foldLine;
    }


}
