/*
 * Binds SkuInfoBean rows into the same option layout as DialogTypeAdapter, but convert writes no
 * text or style. It only registers dialog_type_bg, so taps arrive as item-child clicks.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SkuInfoBean;

import java.util.List;

public class DialogTypeAdapterTwo extends BasicQuickAdapter<SkuInfoBean, BasicViewHolder> {
    public DialogTypeAdapterTwo(List data) {
        super(R.layout.item_dialog_type_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SkuInfoBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.dialog_type_bg);
    }
}
