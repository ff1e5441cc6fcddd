/*
 * Shows saved delivery addresses, one DataBean per row, with the receiver's name and mobile, the
 * area joined to the location, and a default badge.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.List;

public class AddressListAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {

    public AddressListAdapter(List data) {
        super(R.layout.item_address_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        // The default badge shows only when isDefault is true; area and location join with no
        // separator, so "A" plus "B" reads "AB"; edit and row taps reach the child-click listener.
        helper.setText(R.id.address_receiveUserName, item.receiveUserName)
                .setText(R.id.address_receiveMobile, item.receiveMobile)
                .setGone(R.id.address_isDefault, item.isDefault)
                .setText(R.id.address_area, item.area + item.location)
                .setText(R.id.address_receiveUserName, item.receiveUserName)
                .addOnClickListener(R.id.address_rewrite)
                .addOnClickListener(R.id.address_list_choose_address_item);
    }
}
