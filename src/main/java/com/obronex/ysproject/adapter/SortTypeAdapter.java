/*
 * Renders top-level category rows into item_sorttype_layout. The isCheck flag switches a row
 * between two looks: selected (white background, dark bold title, indicator view visible) and
 * unselected (light grey background, grey normal-weight title, indicator hidden). Taps on the row
 * layout are exposed as child clicks for the host to handle.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ListCategoryBean;

import java.util.List;

/**
 * 商品分类
 */

public class SortTypeAdapter extends BasicQuickAdapter<ListCategoryBean.DataBean, BasicViewHolder> {

    public SortTypeAdapter(@Nullable List<ListCategoryBean.DataBean> data) {
        super(R.layout.item_sorttype_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ListCategoryBean.DataBean item) {
        super.convert(helper, item);

        // Both branches set all four properties (background, text color, typeface and indicator
        // visibility). A recycled row therefore cannot carry over any part of the previous item's
        // selected or unselected style.
        if (item.isCheck) {
            helper.setBackgroundColor(R.id.item_sort_type_lay, mContext.getResources().getColor(R.color.color_white))
                    .setTextColor(R.id.item_sort_typeText, mContext.getResources().getColor(R.color.toolbar_title_text_color))
                    .setTypeface(R.id.item_sort_typeText, Typeface.defaultFromStyle(Typeface.BOLD))
                    .setVisible(R.id.item_sort_type, true);
        } else if (!item.isCheck) {
            helper.setBackgroundColor(R.id.item_sort_type_lay, mContext.getResources().getColor(R.color.color_F5F5F5))
                    .setTextColor(R.id.item_sort_typeText, mContext.getResources().getColor(R.color.color_999999))
                    .setTypeface(R.id.item_sort_typeText, Typeface.defaultFromStyle(Typeface.NORMAL))
                    .setVisible(R.id.item_sort_type, false);
        }

        // Only the row layout is registered for child clicks. The label comes from item.name
        // regardless of selection state.
        helper.addOnClickListener(R.id.item_sort_type_lay)
                .setText(R.id.item_sort_typeText, item.name);
    }
}
