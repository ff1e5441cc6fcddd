/*
 * Shows an order's label and value pairs from EnSureInfosBean as rows, with a top divider whose
 * visibility depends on isShowLine. Long presses on either the label or the value reach the host
 * through the child long-click listener.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsInfoBean;

import java.util.List;

public class OrderDetileLabsAdapter extends BasicQuickAdapter<GoodsInfoBean.DataBean.EnSureInfosBean, BasicViewHolder> {
    public OrderDetileLabsAdapter(List data) {
        super(R.layout.item_order_detile_labs_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsInfoBean.DataBean.EnSureInfosBean item) {
        super.convert(helper, item);
        // setGone's flag means visible, so the divider shows when isShowLine is false and is
        // removed when it is true.
        helper.addOnLongClickListener(R.id.order_detile_labname, R.id.order_detile_labvalue)
                .setGone(R.id.order_top_line, !item.isShowLine)
                .setText(R.id.order_detile_labname, item.name)
                .setText(R.id.order_detile_labvalue, item.val);
    }
}
