/*
 * Shows one used electronic voucher record per row, copying the shop where it was used, the
 * project name and the use time straight from a SearchBean into the item's text views.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

public class EnUseElectronicAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    /**
     * SearchBean is shared with other list adapters, but only useShopName, projectName and useTime
     * are read here.
     */
    public EnUseElectronicAdapter(List data) {
        super(R.layout.item_store_unuse_electronic_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        helper.setText(R.id.unuse_electronic_useShopName, item.useShopName)
                .setText(R.id.unuse_electronic_projectName, item.projectName)
                .setText(R.id.unuse_electronic_useTime, item.useTime);
    }
}
