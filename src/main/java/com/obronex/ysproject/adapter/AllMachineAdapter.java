/*
 * Shows machine products from SearchBean as clickable cards with name, price, sales count and a
 * rounded image.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class AllMachineAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public AllMachineAdapter(List data) {
        super(R.layout.item_allmachine_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The price gets a ￥ prefix and no formatting; saleCount 12 reads 12人付款 (12 people paid).
        helper.addOnClickListener(R.id.all_machine_item)
                .setText(R.id.all_machine_title, item.name)
                .setText(R.id.all_machine_price, "￥" + item.platPrice)
                .setText(R.id.all_machine_paynum, item.saleCount + "人付款");

        // mainImg loads with a corner radius of 6.
        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, helper.getView(R.id.all_machine_image), 6);
    }
}
