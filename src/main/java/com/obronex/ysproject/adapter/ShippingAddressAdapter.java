/*
 * Binds each BaseListEntity.DataBean to an address row with the receiver's name, mobile and area,
 * plus a default marker. It registers three child click targets: shipping_isDefault,
 * shipping_update and shipping_delete.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.List;

public class ShippingAddressAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {

    public ShippingAddressAdapter(List data) {
        super(R.layout.item_shipping_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        // Both branches set the text and the icon, so a reused row never keeps the other default
        // state. When isDefault is true, the row shows 已设为默认 with the chosen icon.
        if(item.isDefault){
            helper.setText(R.id.shipping_choose_tv, "已设为默认")
                    .setImageResource(R.id.shipping_choose_icon, R.mipmap.ic_address_choose);
        }else {
            helper.setText(R.id.shipping_choose_tv, "设为默认")
                    .setImageResource(R.id.shipping_choose_icon, R.mipmap.ic_address_unchoose);
        }
        // area and location are joined with no separator, and a null part appears as the text
        // "null" under Java string concatenation.
        helper.addOnClickListener(R.id.shipping_isDefault)
                .addOnClickListener(R.id.shipping_update)
                .addOnClickListener(R.id.shipping_delete)
                .setText(R.id.shipping_receiveUserName, item.receiveUserName)
                .setText(R.id.shipping_receiveMobile, item.receiveMobile)
                .setText(R.id.shipping_area, item.area + item.location);

    }
}
