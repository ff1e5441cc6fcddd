/*
 * Rewrites a view's layout size, text size, minimum and maximum size, padding and margins. Each
 * value is passed through the subclass's convert and set back on the view.
 */
package com.obronex.ysproject.basic.screentools.loadviewhelper;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 把 view 的各项尺寸按 convert 换算后写回；换算方式由子类给出
 */
public abstract class AbsLoadViewHelper implements ILoadViewHelper {

    /**
     * 设计稿尺寸（px）换算成当前屏幕的尺寸（px）
     */
    protected abstract int convert(int value);

    @Override
    public void loadWidthHeightFont(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // MATCH_PARENT/WRAP_CONTENT 是负数，不换算
            if (params.width > 0) {
                params.width = convert(params.width);
            }
            if (params.height > 0) {
                params.height = convert(params.height);
            }
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels; it is truncated to int before conversion and set back as
            // pixels, so the unit matches.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convert((int) textView.getTextSize()));
        }
    }

    @Override
    public void loadMinWidthAndHeight(View view) {
        // Applied even when the minimum is 0; with a multiplying convert such as value times
        // scale, 0 stays 0.
        view.setMinimumWidth(convert(view.getMinimumWidth()));
        view.setMinimumHeight(convert(view.getMinimumHeight()));
    }

    @Override
    public void loadMaxWidthAndHeight(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Only positive limits other than Integer.MAX_VALUE are converted; any other value is
            // left as it is.
            if (textView.getMaxWidth() > 0 && textView.getMaxWidth() != Integer.MAX_VALUE) {
                textView.setMaxWidth(convert(textView.getMaxWidth()));
            }
            if (textView.getMaxHeight() > 0 && textView.getMaxHeight() != Integer.MAX_VALUE) {
                textView.setMaxHeight(convert(textView.getMaxHeight()));
            }
        }
    }

    @Override
    public void loadPadding(View view) {
        // Uses left and right, not start and end, for the horizontal sides.
        view.setPadding(convert(view.getPaddingLeft()), convert(view.getPaddingTop()),
                convert(view.getPaddingRight()), convert(view.getPaddingBottom()));
    }

    @Override
    public void loadLayoutMargin(View view) {
        // Plain LayoutParams carry no margins, so such views are skipped.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(convert(params.leftMargin), convert(params.topMargin),
                    convert(params.rightMargin), convert(params.bottomMargin));
        }
    }

    @Override
    public int loadCustomAttrValue(int key) {
        return convert(key);
    }
}
