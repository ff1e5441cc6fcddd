package com.obronex.ysproject.ui.sort.looper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Product list of NewLooperListActivity. A jump to a category puts that category's first product
 * at the top of the list instead of only scrolling it into view.
 */
public class NewLooperLayoutManager extends LinearLayoutManager {

    public NewLooperLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }
}
