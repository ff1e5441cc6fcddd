/*
 * Callback that receives a type code, a current-date string and a date string.
 */
package com.obronex.ysproject.view.chart;

public interface OnPointSelectListener {
    void onPointSelect(int type, String currentDate, String date);
}
