/*
 * Shows the drugs carried in a chat message's custom body as rows of price, name and image, each
 * field copied straight from the DrugsBody with no formatting.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class DrugsMsgListAdapter extends BasicQuickAdapter<TIMHisBean.DataBean.CustomBody.DrugsBody, BasicViewHolder> {

    public DrugsMsgListAdapter(List data) {
        super(R.layout.item_drugs_msg_list, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, TIMHisBean.DataBean.CustomBody.DrugsBody item) {
        super.convert(helper, item);

        helper.setText(R.id.order_price,item.platPrice)
        .setText(R.id.reservation_order_name,item.name);
        // The image goes through GlideUtils.loadCarImage with a value of 10, the same call the
        // select and cart lists use.
        GlideUtils.loadCarImage(mContext,item.img, helper.getView(R.id.reservation_order_image), 10);

    }
}
