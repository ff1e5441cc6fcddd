/*
 * Mutable tick holder whose setters return this for chaining. The chart shown draws and measures
 * only the label, never the unit.
 */
package com.obronex.ysproject.view.chart;

/**
 * 坐标轴上的一个刻度：刻度文字和单位。
 */
public class AxisValue {

    private String mLabel;
    private String mUnit;

    public AxisValue setLabel(String label) {
        mLabel = label;
        return this;
    }

    public String getLabel() {
        return mLabel;
    }

    public AxisValue setUnit(String unit) {
        mUnit = unit;
        return this;
    }

    public String getUnit() {
        return mUnit;
    }
}
