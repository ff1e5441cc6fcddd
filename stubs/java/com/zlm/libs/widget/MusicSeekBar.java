// Stand-in for zlm's MusicSeekBar (not served here): a seek bar for song progress with drag callbacks and an optional time/lyric hint while dragging.
package com.zlm.libs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

public class MusicSeekBar extends SeekBar {

    /** How long the hint stays after the finger is lifted, in ms. */
    private int mTrackingTouchSleepTime;
    private OnMusicListener mOnMusicListener;
    private PopupWindow mHintWindow;
    private final Runnable mHideHint = new Runnable() {
        @Override
        public void run() {
            if (mHintWindow != null) {
                mHintWindow.dismiss();
            }
        }
    };

    public MusicSeekBar(Context context) {
        this(context, null);
    }

    public MusicSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MusicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mOnMusicListener != null) {
                    mOnMusicListener.onProgressChanged(MusicSeekBar.this);
                    showHint();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(mHideHint);
                if (mOnMusicListener != null) {
                    mOnMusicListener.onTrackingTouchStart(MusicSeekBar.this);
                    showHint();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnMusicListener != null) {
                    mOnMusicListener.onTrackingTouchFinish(MusicSeekBar.this);
                }
                postDelayed(mHideHint, mTrackingTouchSleepTime);
            }
        });
    }

    /**
     * Shows the listener's time and lyric text above the bar; nothing when both are empty.
     */
    private void showHint() {
        String timeText = mOnMusicListener.getTimeText();
        String lrcText = mOnMusicListener.getLrcText();
        if (TextUtils.isEmpty(timeText) && TextUtils.isEmpty(lrcText) || getWindowToken() == null) {
            return;
        }
        StringBuilder hint = new StringBuilder();
        if (!TextUtils.isEmpty(timeText)) {
            hint.append(timeText);
        }
        if (!TextUtils.isEmpty(lrcText)) {
            hint.append(hint.length() > 0 ? "\n" : "").append(lrcText);
        }
        if (mHintWindow == null) {
            TextView hintView = new TextView(getContext());
            hintView.setTextColor(Color.WHITE);
            hintView.setBackgroundColor(Color.argb(160, 0, 0, 0));
            hintView.setGravity(Gravity.CENTER);
            int padding = (int) (6 * getResources().getDisplayMetrics().density);
            hintView.setPadding(padding, padding / 2, padding, padding / 2);
            mHintWindow = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) mHintWindow.getContentView()).setText(hint);
        if (!mHintWindow.isShowing()) {
            mHintWindow.showAsDropDown(this, 0, -getHeight() * 3, Gravity.CENTER_HORIZONTAL);
        }
    }

    public void setTrackingTouchSleepTime(int trackingTouchSleepTime) {
        mTrackingTouchSleepTime = trackingTouchSleepTime;
    }

    public void setOnMusicListener(OnMusicListener onMusicListener) {
        mOnMusicListener = onMusicListener;
    }

    /** Colour of the track not yet played. */
    public void setBackgroundPaintColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setSecondProgressColor(int color) {
        setSecondaryProgressTintList(ColorStateList.valueOf(color));
    }

    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mHideHint);
        if (mHintWindow != null) {
            mHintWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    public interface OnMusicListener {

        void onTrackingTouchStart(MusicSeekBar musicSeekBar);

        /** The user moved the bar; read getProgress() for the new position. */
        void onProgressChanged(MusicSeekBar musicSeekBar);

        void onTrackingTouchFinish(MusicSeekBar musicSeekBar);

        /** Time shown above the bar while dragging, or null for none. */
        String getTimeText();

        /** Lyric line shown above the bar while dragging, or null for none. */
        String getLrcText();
    }
}
