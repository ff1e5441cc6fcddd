/*
 * Lists SearchBean specification options. Each row shows a selected or unselected check image
 * taken from isCheck, the option's name, and its num field in the tv_price view.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

/**
 * 商品规格
 */

public class SpecificationsGoodsListAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public SpecificationsGoodsListAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_specifications_goods_list, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The image is replaced on every bind, so toggling isCheck and refreshing the item is
        // enough to update the mark.
        if (item.isCheck) {
            helper.setImageResource(R.id.specifications_check, R.mipmap.ic_selected);
        } else {
            helper.setImageResource(R.id.specifications_check, R.mipmap.ic_not_selected);
        }

        // Child-click events come only from the check image. The num string is placed as-is into
        // the price view.
        helper.addOnClickListener(R.id.specifications_check)
                .setText(R.id.tv_specifications, item.name)
                .setText(R.id.tv_price, item.num);
    }
}
