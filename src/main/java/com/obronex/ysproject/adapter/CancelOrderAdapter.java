/*
 * Presents cancel-order reasons as selectable rows. Each reason's text comes from dataValue and
 * its check icon from isCheck.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.List;

/**
 * 取消订单原因列表适配器
 */
public class CancelOrderAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {

    public CancelOrderAdapter(@Nullable List<BaseListEntity.DataBean> data) {
        super(R.layout.item_order_cancel_reason_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        // The adapter keeps no selection state of its own. The host flips isCheck on the tapped
        // entry, reported through the cancel_order child click, and refreshes the list to redraw
        // the icons.
        helper.setText(R.id.cancel_order_reason, item.dataValue)
                .setImageResource(R.id.cancel_order_reason_icon, item.isCheck ? R.mipmap.ic_shopcar_choose : R.mipmap.ic_shopcar_unchoose)
                .addOnClickListener(R.id.cancel_order);
    }
}
