/*
 * Base for multi-type list adapters that runs ScreenAdapterTools over every item view it creates;
 * subclasses override convert to bind their items.
 */
package com.obronex.ysproject.basic.baseui.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obronex.ysproject.basic.screentools.ScreenAdapterTools;

import java.util.List;

public abstract class BasicMultiItemQuickAdapter<T extends MultiItemEntity, K extends BasicViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    /**
     * The raw List is passed straight to the superclass.
     */
    public BasicMultiItemQuickAdapter(List data) {
        super(data);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new itemView passes through loadView once, before binding, as in BasicQuickAdapter.
        K helper = super.onCreateViewHolder(parent, viewType);
        ScreenAdapterTools.getInstance().loadView(helper.itemView);
        return helper;
    }

    /**
     * Empty default, so a subclass that binds nothing does not need to override it.
     */
    @Override
    protected void convert(K helper, T item) {

    }
}
