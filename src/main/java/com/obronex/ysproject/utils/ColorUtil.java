/*
 * Builds ARGB color ints from hex strings or existing ints, optionally replacing the alpha channel
 * while keeping red, green and blue.
 */
package com.obronex.ysproject.utils;

import android.graphics.Color;

/**
 * 颜色解析工具类
 * */
public class ColorUtil {

    /**
     * 将色值解析为整型数值
     * @param color 原始色值(可包含透明度)
     * @param alpha 透明度
     * @return 解析后的色值
     * */
    public static int parserColor(String color,int alpha){
        // Any alpha in the string is discarded; for example, "#80FF0000" with alpha 255 gives
        // 0xFFFF0000. Color.parseColor throws IllegalArgumentException on an unrecognised string.
        int colors = Color.parseColor(color);
        int A = alpha;
        int R = (colors & 0xff0000) >> 16;
        int G = (colors & 0x00ff00) >> 8;
        int B = (colors & 0x0000ff);
        return Color.argb(A, R, G, B);
    }
    public static int parserColor(int color,int alpha){
        int A = alpha;
        int R = (color & 0xff0000) >> 16;
        int G = (color & 0x00ff00) >> 8;
        int B = (color & 0x0000ff);
        return Color.argb(A, R, G, B);
    }
    /**
     * Forces full opacity; for example, 0x00336699 becomes 0xFF336699.
     */
    public static int parserColor(int color){
        int A = 255;
        int R = (color & 0xff0000) >> 16;
        int G = (color & 0x00ff00) >> 8;
        int B = (color & 0x0000ff);
        return Color.argb(A, R, G, B);
    }
    public static int parserColor(String color){
        return Color.parseColor(color);
    }

}
