/*
 * Holds the points and drawing style of one polyline, and each setter returns this for chaining.
 * The constructor turns a null list into an empty one. The list is kept as given, so later edits
 * to it are drawn on the next redraw. Widths and radii are whole dp that the chart scales by the
 * screen density.
 */
package com.obronex.ysproject.view.chart.bean;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线：点列表及线、点、填充、数值文字的样式。线宽和点半径单位为dp。
 */
public class Line {

    private List<PointValue> mValues;
    private int mLineColor = Color.GRAY;
    private int mLineWidth = 2;
    private int mPointColor = Color.GRAY;
    private int mPointRadius = 2;
    // 是否画成平滑曲线
    private boolean mCubic;
    // 是否填充折线下方区域
    private boolean mFill;
    /**
     * The fill is painted after the grid, so an opaque color hides the grid lines under the line.
     */
    private int mFillColor = Color.LTGRAY;
    /**
     * Dots are on by default, while value labels are off.
     */
    private boolean mHasPoints = true;
    /**
     * When on, a selected point shows only its own label; with no selection, every point whose
     * showLabel is set shows one.
     */
    private boolean mHasLabels;
    /**
     * Color of the value text drawn above the points.
     */
    private int mLabelColor = Color.GRAY;

    public Line(List<PointValue> values) {
        mValues = values == null ? new ArrayList<PointValue>() : values;
    }

    public List<PointValue> getValues() {
        return mValues;
    }

    public Line setLineColor(int lineColor) {
        mLineColor = lineColor;
        return this;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public Line setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
        return this;
    }

    public int getLineWidth() {
        return mLineWidth;
    }

    public Line setPointColor(int pointColor) {
        mPointColor = pointColor;
        return this;
    }

    public int getPointColor() {
        return mPointColor;
    }

    public Line setPointRadius(int pointRadius) {
        mPointRadius = pointRadius;
        return this;
    }

    public int getPointRadius() {
        return mPointRadius;
    }

    public Line setCubic(boolean cubic) {
        mCubic = cubic;
        return this;
    }

    public boolean isCubic() {
        return mCubic;
    }

    public Line setFill(boolean fill) {
        mFill = fill;
        return this;
    }

    public boolean isFill() {
        return mFill;
    }

    public Line setFillColor(int fillColor) {
        mFillColor = fillColor;
        return this;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public Line setHasPoints(boolean hasPoints) {
        mHasPoints = hasPoints;
        return this;
    }

    public boolean isHasPoints() {
        return mHasPoints;
    }

    public Line setHasLabels(boolean hasLabels) {
        mHasLabels = hasLabels;
        return this;
    }

    public boolean isHasLabels() {
        return mHasLabels;
    }

    public Line setLabelColor(int labelColor) {
        mLabelColor = labelColor;
        return this;
    }

    public int getLabelColor() {
        return mLabelColor;
    }
}
