/*
 * Lists SearchBean entries as store rows with name, location text and a logo with corner value 4.
 * It uses the same layout as ElectronicItemStoreAdapter but leaves out that adapter's divider
 * rule.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ElectronicItemAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    private ElectronicItemStoreAdapter mAdapter;

    public ElectronicItemAdapter(List data) {
        super(R.layout.item_electronic_item_store_layout, data);
    }


    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);

        // The whole row and the location view are registered as separate child clicks, so the host
        // can tell a location tap from a row tap by view id.
        helper.addOnClickListener(R.id.item_electronic_item)
                .addOnClickListener(R.id.item_electronic_locations)
                .setText(R.id.item_electronic_name,item.name)
                .setText(R.id.item_electronic_location,item.location);
        GlideUtils.loadRoundImageWithCorner(mContext,item.logo,helper.getView(R.id.item_electronic_logo),4);


    }
}
