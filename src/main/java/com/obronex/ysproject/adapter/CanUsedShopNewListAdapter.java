/*
 * A variant store list that shows each store's name and full address with a check icon, without a
 * logo or goods count.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

/**
 * 适用门店列表适配器
 */
public class CanUsedShopNewListAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public CanUsedShopNewListAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_canuse_shop_new_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The icon switches between the chosen and unchosen images on item.isCheck. Tapping the
        // row raises a child click, so the host can toggle that flag and bind again.
        helper.setText(R.id.cause_shop_name, item.name)
                .setText(R.id.cause_shop_fullAddress, item.fullAddress)
                .setImageResource(R.id.cause_shop_choose, item.isCheck ? R.mipmap.ic_shopcar_choose : R.mipmap.ic_shopcar_unchoose)
                .addOnClickListener(R.id.cause_shop_item);
    }
}
