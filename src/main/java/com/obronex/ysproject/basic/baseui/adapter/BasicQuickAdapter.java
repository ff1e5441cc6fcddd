/*
 * Same row setup as the draggable adapter, for plain lists: each new view holder's item view goes
 * through ScreenAdapterTools.loadView once, at creation, so rebinding a recycled row does not
 * repeat it; convert binds nothing unless overridden.
 */
package com.obronex.ysproject.basic.baseui.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.basic.screentools.ScreenAdapterTools;

import java.util.List;

public abstract class BasicQuickAdapter<T, K extends BasicViewHolder> extends BaseQuickAdapter<T, K> {

    public BasicQuickAdapter(int layoutResId, List data) {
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
