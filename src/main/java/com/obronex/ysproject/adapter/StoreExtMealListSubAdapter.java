/*
 * Renders one extra-meal sub-item as a single text line: its title, a full-width colon, then its
 * content. A null title or content is shown as the word "null", because Java string concatenation
 * turns null into that text.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreProductDetileBean;

import java.util.List;

public class StoreExtMealListSubAdapter extends BasicQuickAdapter<StoreProductDetileBean.DataBean.ExtMealListBean.ExtListBean, BasicViewHolder> {


    public StoreExtMealListSubAdapter(List data) {
        super(R.layout.item_store_detile_extmeallistsub_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreProductDetileBean.DataBean.ExtMealListBean.ExtListBean item) {
        super.convert(helper, item);
        helper.setText(R.id.store_detile_project_extMealList_text, item.title + "：" + item.content);
    }

}
