/*
 * Shows drug list items for picking, each row with the platform price string, product name and an
 * image loaded through GlideUtils.loadCarImage with 10. No child-click views are registered here,
 * so taps reach the host only through item-level listeners.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class DrugsSelectListAdapter extends BasicQuickAdapter<DrugsBean.DataBean.ListBean, BasicViewHolder> {

    public DrugsSelectListAdapter(List data) {
        super(R.layout.item_drugs_select_list, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DrugsBean.DataBean.ListBean item) {
        super.convert(helper, item);

        helper.setText(R.id.order_price,item.platPrice)
        .setText(R.id.reservation_order_name,item.goodName);
        GlideUtils.loadCarImage(mContext,item.goodImg, helper.getView(R.id.reservation_order_image), 10);

    }
}
