/*
 * Scales a view tree's pixel sizes by the ratio of the screen's short side to a design width read
 * once from manifest meta-data. init builds one shared instance from the application context, and
 * getInstance hands it out. reset recomputes the ratio. loadView walks the tree and passes each
 * view through the conversion steps to a helper whose convert rounds value times ratio.
 */
package com.obronex.ysproject.basic.screentools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.obronex.ysproject.basic.screentools.conversion.IConversion;
import com.obronex.ysproject.basic.screentools.loadviewhelper.AbsLoadViewHelper;

/**
 * 屏幕适配：布局尺寸按 屏幕宽 / 设计稿宽 缩放。设计稿宽度（px）取 manifest
 * application 的 meta-data "design_width"；没有配置时比例为 1，view 保持原样。
 */
public class ScreenAdapterTools {

    private static ScreenAdapterTools sInstance;

    private final int mDesignWidth;
    /**
     * Read by the helper at each convert call, so a later reset affects every later loadView call.
     */
    private float mScale = 1f;
    private final AbsLoadViewHelper mLoadViewHelper = new AbsLoadViewHelper() {
        @Override
        protected int convert(int value) {
            return Math.round(value * mScale);
        }
    };
    /**
     * 每个 view 依次换算宽高字号、最小/最大尺寸、内边距、外边距
     */
    private final IConversion mConversion = new IConversion() {
        @Override
        public void transform(View view, AbsLoadViewHelper loadViewHelper) {
            loadViewHelper.loadWidthHeightFont(view);
            loadViewHelper.loadMinWidthAndHeight(view);
            loadViewHelper.loadMaxWidthAndHeight(view);
            loadViewHelper.loadPadding(view);
            loadViewHelper.loadLayoutMargin(view);
        }
    };

    private ScreenAdapterTools(Context context) {
        mDesignWidth = readDesignWidth(context);
        reset(context);
    }

    /**
     * Later calls are ignored, so the design width and the first ratio come from the first context
     * passed.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenAdapterTools(context.getApplicationContext());
        }
    }

    public static ScreenAdapterTools getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("ScreenAdapterTools.init(context) has not been called");
        }
        return sInstance;
    }

    /**
     * 屏幕尺寸变化后（如转屏）重新计算比例；取屏幕短边作为宽
     */
    public void reset(Context context) {
        if (mDesignWidth <= 0) {
            mScale = 1f;
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: design width 750 and a 1080x2340 screen give 1080 / 750 = 1.44, so a 100 px
        // width becomes 144 px.
        mScale = (float) Math.min(metrics.widthPixels, metrics.heightPixels) / mDesignWidth;
    }

    /**
     * 换算 view 及其所有子 view
     */
    public void loadView(View view) {
        // A ratio of exactly 1 would change nothing. Each call multiplies the view's current
        // sizes, so running it twice on one tree scales it twice.
        if (mScale == 1f || view == null) {
            return;
        }
        mConversion.transform(view, mLoadViewHelper);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                loadView(group.getChildAt(i));
            }
        }
    }

    private static int readDesignWidth(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing key or meta-data bundle yields 0, which reset turns into ratio 1.
            return metaData == null ? 0 : metaData.getInt("design_width", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
