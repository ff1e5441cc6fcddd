/*
 * FrameLayout that inflates the floating music player layout into itself.
 */
package com.obronex.ysproject.utils.music.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obronex.ysproject.R;

/**
 * 悬浮音乐播放器的视图，mInflate 是其中加载的布局，页面通过它找到唱片、歌名和关闭按钮。
 */
public class DkFloatingView extends FrameLayout {

    /**
     * Static, so each new instance overwrites it with its own inflated layout.
     */
    public static View mInflate;

    public DkFloatingView(Context context) {
        super(context);
        mInflate = LayoutInflater.from(context).inflate(R.layout.layout_float_music, this, true);
    }
}
