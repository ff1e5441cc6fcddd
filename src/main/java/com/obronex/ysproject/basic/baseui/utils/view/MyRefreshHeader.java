/*
 * Pull-down refresh header for SmartRefreshLayout, built in code: a horizontal row holding a 20dp
 * spinner and a grey status label, centred in a header painted with the given colour. As the pull
 * goes on, the refresh layout calls onStateChanged, which swaps the label and shows or hides the
 * spinner. When the refresh ends it calls onFinish to show the outcome. The views are created once
 * in the constructor; later calls change only the text and the spinner's visibility.
 */
package com.obronex.ysproject.basic.baseui.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * 下拉刷新头：加载圈 + 状态文字，color 是头部背景色
 */
public class MyRefreshHeader extends SimpleComponent implements RefreshHeader {

    private final TextView mTitleText;
    private final ProgressBar mProgressBar;

    public MyRefreshHeader(Context context, int color) {
        super(context, null, 0);
        setBackgroundColor(color);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // 20dp in pixels for the current screen: it is the spinner's width and height, and half of
        // it is the gap before the label. At density 3.0 that gives a 60×60px spinner and 30px
        // padding.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mProgressBar = new ProgressBar(context);
        // Hidden until the refreshing state turns it on.
        mProgressBar.setVisibility(GONE);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.parseColor("#999999"));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleText.setPadding(size / 2, 0, 0, 0);
        mTitleText.setText("下拉刷新");
        layout.addView(mTitleText);
        // addRule(CENTER_IN_PARENT) centres the row inside the header both horizontally and
        // vertically.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(layout, params);
        // 60dp minimum height, so the header keeps its size even though the row inside is only as
        // tall as its content.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText("下拉刷新");
                mProgressBar.setVisibility(GONE);
                break;
            // Only the label changes here; the spinner keeps the hidden state it had during the
            // pull.
            case ReleaseToRefresh:
                mTitleText.setText("释放立即刷新");
                break;
            case Refreshing:
            // RefreshReleased shares the refreshing label, so the spinner appears as soon as the
            // finger lifts, before loading actually starts.
            case RefreshReleased:
                mTitleText.setText("正在刷新...");
                mProgressBar.setVisibility(VISIBLE);
                break;
            // Any other state, such as the load-more states, leaves the header as it is.
            default:
                break;
        }
    }

    /**
     * Hides the spinner first, so only the result text remains on screen for the returned delay.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressBar.setVisibility(GONE);
        mTitleText.setText(success ? "刷新完成" : "刷新失败");
        // 完成文字停留 500ms
        return 500;
    }
}
