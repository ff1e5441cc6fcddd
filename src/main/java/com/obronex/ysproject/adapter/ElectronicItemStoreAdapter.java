/*
 * Lists SearchBean stores with name, location and a rounded logo, as ElectronicItemAdapter does.
 * It also sets the divider line's flag from the size of the whole list.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ElectronicItemStoreAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public ElectronicItemStoreAdapter(List data) {
        super(R.layout.item_electronic_item_store_layout, data);
    }


    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The divider flag depends on the list size, not on the row. With exactly one item it is
        // false; with two or more it is true for every row, the last included. An empty list binds
        // no rows.
        if(mData.size() ==1){
            helper.setGone(R.id.item_electronic_line ,false);
        }else{
            helper.setGone(R.id.item_electronic_line ,true);
        }
        // Row and location taps are separate child clicks, told apart by view id in the host.
        helper.addOnClickListener(R.id.item_electronic_item)
                .addOnClickListener(R.id.item_electronic_locations)
                .setText(R.id.item_electronic_name,item.name)
                .setText(R.id.item_electronic_location,item.location);
        GlideUtils.loadRoundImageWithCorner(mContext,item.logo,helper.getView(R.id.item_electronic_logo),4);


    }
}
