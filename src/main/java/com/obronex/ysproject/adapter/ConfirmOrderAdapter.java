/*
 * Binds the address block of the order confirmation screen. The block is shown only when
 * needAddress is true. Inside it, either the saved address with its default badge or an
 * add-address prompt appears.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.List;

/**
 * 地址选择列表适配器
 */
public class ConfirmOrderAdapter extends BasicQuickAdapter<BaseEntity.DataBean, BasicViewHolder> {

    public ConfirmOrderAdapter(@Nullable List<BaseEntity.DataBean> data) {
        super(R.layout.item_conformorder_address_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseEntity.DataBean item) {
        super.convert(helper, item);
        // hasAddress switches between the two views with setVisible, which leaves the hidden
        // view's space in the layout, unlike setGone. Both views report child clicks to the host.
        helper.setGone(R.id.address_lay, item.needAddress)
                .setGone(R.id.confirm_choose_isdefault, item.isDefault)
                .setText(R.id.confirm_address_receiveUserName, item.receiveUserName)
                .setText(R.id.confirm_address_receiveMobile, item.receiveMobile)
                .setText(R.id.confirm_address_area, item.fullAddress)
                .setVisible(R.id.confirm_choose_unadd_address, !item.hasAddress)
                .setVisible(R.id.confirm_choose_address, item.hasAddress)
                .addOnClickListener(R.id.confirm_choose_unadd_address)
                .addOnClickListener(R.id.confirm_choose_address);
    }
}
