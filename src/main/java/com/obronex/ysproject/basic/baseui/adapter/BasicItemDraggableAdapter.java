/*
 * Base for draggable list adapters whose rows use BasicViewHolder: each view holder the parent
 * library creates has its item view passed to ScreenAdapterTools before use, and convert binds
 * nothing until a subclass overrides it.
 */
package com.obronex.ysproject.basic.baseui.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.obronex.ysproject.basic.screentools.ScreenAdapterTools;

import java.util.List;

public class BasicItemDraggableAdapter<T, K extends BasicViewHolder> extends BaseItemDraggableAdapter<T, K> {

    public BasicItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K helper = super.onCreateViewHolder(parent, viewType);
        ScreenAdapterTools.getInstance().loadView(helper.itemView);
        return helper;

    }

    @Override
    protected void convert(K helper, T item) {

    }
}
