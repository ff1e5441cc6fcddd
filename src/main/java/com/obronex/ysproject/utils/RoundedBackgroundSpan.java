/*
 * Draws a span's text at its own size and color over a Drawable that is padded around it. getSize
 * reports the padded width and widens the line's font metrics so the padded box fits. draw then
 * centers that box vertically in the line and writes the text inside it. Both switch the shared
 * Paint to the tag text size and put the original size (and, in draw, the original color) back
 * before returning. The constructor turns every size except the color from dp into pixels once.
 */
package com.obronex.ysproject.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * <p>Description RoundedBackgroundSpan
 * 标签 自定义边框Span
 **/
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final float mDensity;
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private final Drawable mDrawable;
    private final int mPaddingTop;
    private final int mPaddingBottom;
    private final int mTagTextSize;
    private final int mTextColor;

    /**
     * 标签名span（自定义标签高）
     * @param context   上下文
     * @param drawable  自定义标签
     * @param tagTextSize   标签文字大小
     * @param paddingLeft 标签左边字间距
     * @param paddingRight 标签右边字间距
     * @param paddingTop 标签顶部字间距
     * @param paddingBottom 标签底部字间距
     */
    public RoundedBackgroundSpan(final Context context, final Drawable drawable, final int tagTextSize, final int textColor,
                                 final int paddingLeft, final int paddingRight, final int paddingTop, final int paddingBottom) {
        // Set first because every dpToPx call below reads it.
        mDensity = context.getResources().getDisplayMetrics().density;
        mDrawable = drawable;
        mTagTextSize = dpToPx(tagTextSize);
        mTextColor = textColor;
        mPaddingLeft = dpToPx(paddingLeft);
        mPaddingRight = dpToPx(paddingRight);
        mPaddingTop = dpToPx(paddingTop);
        mPaddingBottom = dpToPx(paddingBottom);
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end,
                       final Paint.FontMetricsInt fm) {
        final float originTextSize = paint.getTextSize();
        paint.setTextSize(mTagTextSize);
        // Width is the text measured at the tag size plus both paddings, rounded up: 30.2 px of
        // text with 8 px on each side gives 47.
        int sizeToReturn = (int) Math.ceil(paint.measureText(text, start, end) + mPaddingLeft + mPaddingRight);
        if (fm != null) {
            final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Ascent is negative, so subtracting the top padding raises the top; min and max keep
            // whichever of the line's and the tag's extents is larger.
            float desiredTopHeight = fontMetrics.ascent - mPaddingTop;
            float desiredBottomHeight = fontMetrics.descent + mPaddingBottom;
            fm.ascent = Math.min(fm.ascent, (int) desiredTopHeight);
            fm.descent = Math.max(fm.descent, (int) desiredBottomHeight);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // Restored so text after the span is measured at its own size.
        paint.setTextSize(originTextSize);
        return sizeToReturn;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, final int bottom, final Paint paint) {
        float originTextSize = paint.getTextSize();
        int originTextColor = paint.getColor();
        paint.setTextSize(mTagTextSize);
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textWidth = paint.measureText(text, start, end);
        final float desiredHeight = fontMetrics.descent - fontMetrics.ascent + mPaddingTop + mPaddingBottom;
        // This is the top of a box of desiredHeight centered in the line: top 0, bottom 60 and
        // height 40 give 10, and the box is then drawn from 11 to 51.
        final float centerY = top + (bottom - top - desiredHeight) / 2;
        final float top1 = centerY + 1;
        final float bottom1 = top1 + desiredHeight;
        mDrawable.setBounds((int) x, (int) (top1), (int) (x + textWidth + mPaddingLeft + mPaddingRight), (int) (bottom1));
        mDrawable.draw(canvas);
        // text and vertical adjustments
        final float y1 = top1 + mPaddingTop - fontMetrics.ascent;
        paint.setColor(mTextColor);
        // The baseline sits the top padding plus the size of the ascent below the box top, e.g. 11
        // + 4 + 20 = 35 for an ascent of -20.
        canvas.drawText(text, start, end, x + mPaddingLeft, y1, paint);
        paint.setTextSize(originTextSize);
        paint.setColor(originTextColor);
    }

    private int dpToPx(final int dp) {
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 11 dp at
        // density 1.5 is 16.5, which becomes 17.
        return (int) (dp * mDensity + 0.5f);
    }
}
