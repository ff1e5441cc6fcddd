/*
 * Holds the tick list and styling for one chart axis, and every setter returns this so calls can
 * be chained. The constructor swaps a null list for an empty one, and mValues is assigned nowhere
 * else, so getValues never returns null. SlideSelectLineChart reads the ticks in list order and
 * spaces them evenly from the bottom or left edge.
 */
package com.obronex.ysproject.view.chart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标轴：刻度列表、轴线颜色、刻度文字颜色，以及是否在每个刻度处画网格线。
 */
public class Axis {

    /**
     * The caller's list is kept as given, so later changes to it show up on the next draw.
     */
    private List<AxisValue> mValues;
    // 轴线颜色
    private int mAxisColor = Color.LTGRAY;
    // 刻度文字颜色
    private int mTextColor = Color.GRAY;
    // 是否画网格线
    private boolean mHasLines;
    // 是否显示刻度文字
    private boolean mShowText = true;
    // 网格线颜色和宽度
    private int mAxisLineColor = Color.LTGRAY;
    /**
     * This value is in dp. The chart multiplies it by the screen density before using it as a
     * stroke width, so the default is one dp.
     */
    private float mAxisLineWidth = 1f;
    // 刻度范围（y轴）
    private float mMaxY;
    private float mMinY;

    public Axis(List<AxisValue> values) {
        mValues = values == null ? new ArrayList<AxisValue>() : values;
    }

    public List<AxisValue> getValues() {
        return mValues;
    }

    public Axis setAxisColor(int axisColor) {
        mAxisColor = axisColor;
        return this;
    }

    public int getAxisColor() {
        return mAxisColor;
    }

    public Axis setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public Axis setHasLines(boolean hasLines) {
        mHasLines = hasLines;
        return this;
    }

    public boolean isHasLines() {
        return mHasLines;
    }

    public Axis setShowText(boolean showText) {
        mShowText = showText;
        return this;
    }

    public boolean isShowText() {
        return mShowText;
    }

    public Axis setAxisLineColor(int axisLineColor) {
        mAxisLineColor = axisLineColor;
        return this;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public Axis setAxisLineWidth(float axisLineWidth) {
        mAxisLineWidth = axisLineWidth;
        return this;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public Axis setMaxY(float maxY) {
        mMaxY = maxY;
        return this;
    }

    public float getMaxY() {
        return mMaxY;
    }

    public Axis setMinY(float minY) {
        mMinY = minY;
        return this;
    }

    public float getMinY() {
        return mMinY;
    }
}
