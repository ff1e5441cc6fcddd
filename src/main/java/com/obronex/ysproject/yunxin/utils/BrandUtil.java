/*
 * Each check matches Build.BRAND or Build.MANUFACTURER against a fixed lowercase name, ignoring
 * case. Either field matching is enough.
 */
package com.obronex.ysproject.yunxin.utils;

import android.os.Build;

/**
 * 手机品牌判断
 */
public class BrandUtil {

    public static boolean isBrandSamsung() {
        return "samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandOppo() {
        return "oppo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
