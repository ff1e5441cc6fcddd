/*
 * Callback reporting whether a chart has become selected or not.
 */
package com.obronex.ysproject.view.chart;

public interface OnChartSelectedListener {
    void onChartSelected(boolean isSelected);
}
