/*
 * Integer constants 1 to 4 naming chart modes, including intersect and axis transfer.
 */
package com.obronex.ysproject.view.chart;

public interface Mode {
    int ACROSS = 1;
    //交叉
    int INTERSECT = 2;
    //X轴转移
    int X_ACROSS = 3;
    //Y轴转移
    int Y_ACROSS = 4;

}
