/*
 * A RecyclerView that reports each touch-down to a single registered listener before the normal
 * intercept logic runs. The listener is stored by setOnActionDownListener and called from
 * onInterceptTouchEvent.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ChatRecycleView extends RecyclerView {
    public ChatRecycleView(Context context) {
        super(context);
        init();
    }

    public ChatRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (mOnActionDownListener != null) {
                mOnActionDownListener.onActionDown(this);
            }
        }
        // The listener cannot change the intercept decision, because the superclass still decides
        // whether the list takes over the gesture.
        return super.onInterceptTouchEvent(e);
    }

    private void init() {

    }

    private OnActionDownListener mOnActionDownListener;

    public void setOnActionDownListener(OnActionDownListener l) {
        mOnActionDownListener = l;
    }

    public interface OnActionDownListener {
        void onActionDown(ChatRecycleView recyclerView);
    }
}
