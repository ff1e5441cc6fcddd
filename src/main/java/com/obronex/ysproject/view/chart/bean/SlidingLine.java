/*
 * Styles the marker the chart draws at the selected point: a full-height vertical line, whose
 * width the chart fixes at 1dp, and a filled circle. No marker is drawn unless an instance is
 * passed to setSlideLine.
 */
package com.obronex.ysproject.view.chart.bean;

import android.graphics.Color;

/**
 * 滑动选中时的竖线和选中点的样式。
 */
public class SlidingLine {

    private int mSlideLineColor = Color.GRAY;
    private int mSlidePointColor = Color.GRAY;
    // 选中点半径，单位dp
    private float mSlidePointRadius = 3;

    public SlidingLine setSlideLineColor(int slideLineColor) {
        mSlideLineColor = slideLineColor;
        return this;
    }

    public int getSlideLineColor() {
        return mSlideLineColor;
    }

    public SlidingLine setSlidePointColor(int slidePointColor) {
        mSlidePointColor = slidePointColor;
        return this;
    }

    public int getSlidePointColor() {
        return mSlidePointColor;
    }

    public SlidingLine setSlidePointRadius(float slidePointRadius) {
        mSlidePointRadius = slidePointRadius;
        return this;
    }

    public float getSlidePointRadius() {
        return mSlidePointRadius;
    }
}
