/*
 * One point in chart-relative coordinates: x runs from 0 at the left to 1 at the right, and y from
 * 0 at the bottom to 1 at the top of the plot area. The drawn text is the label followed by the
 * unit, with null parts skipped.
 */
package com.obronex.ysproject.view.chart.bean;

/**
 * 折线上的一个点：x、y都是0~1之间的相对位置，label和unit是该点显示的数值和单位。
 */
public class PointValue {

    private float mX;
    private float mY;
    private String mLabel;
    private String mUnit;
    // 不滑动时是否显示该点的数值
    private boolean mShowLabel;

    public PointValue setX(float x) {
        mX = x;
        return this;
    }

    public float getX() {
        return mX;
    }

    public PointValue setY(float y) {
        mY = y;
        return this;
    }

    public float getY() {
        return mY;
    }

    public PointValue setLabel(String label) {
        mLabel = label;
        return this;
    }

    public String getLabel() {
        return mLabel;
    }

    public PointValue setUnit(String unit) {
        mUnit = unit;
        return this;
    }

    public String getUnit() {
        return mUnit;
    }

    public PointValue setShowLabel(boolean showLabel) {
        mShowLabel = showLabel;
        return this;
    }

    public boolean isShowLabel() {
        return mShowLabel;
    }
}
