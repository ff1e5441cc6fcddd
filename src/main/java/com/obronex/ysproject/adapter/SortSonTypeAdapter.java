/*
 * Binds sub-category rows into item_sortsontype_layout. Each row's title color is chosen from the
 * item's isSonCheck flag, and taps on the row layout are reported as child clicks, so the host
 * screen can flip the flags and refresh the list.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ListCategoryBean;

import java.util.List;

/**
 * 商品分类
 */

public class SortSonTypeAdapter extends BasicQuickAdapter<ListCategoryBean.DataBean, BasicViewHolder> {

    public SortSonTypeAdapter(@Nullable List<ListCategoryBean.DataBean> data) {
        super(R.layout.item_sortsontype_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ListCategoryBean.DataBean item) {
        super.convert(helper, item);

        // Every item falls into exactly one of these two branches. The color is set on every bind,
        // so a recycled row never keeps the previous item's selected color.
        if (item.isSonCheck) {
            helper.setTextColor(R.id.sort_item_sontype_title, mContext.getResources().getColor(R.color.color_04AA9C));
        } else if (!item.isSonCheck) {
            helper.setTextColor(R.id.sort_item_sontype_title, mContext.getResources().getColor(R.color.color_666666));
        }

        // Registering the row layout as a child-click target is what delivers taps to the
        // adapter's item-child listener. The title text is item.name.
        helper.addOnClickListener(R.id.sort_item_sontype_lay)
                .setText(R.id.sort_item_sontype_title, item.name);
    }
}
