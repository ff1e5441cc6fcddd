/*
 * Lists medical equipment entries from SearchBean with name, remark, platform price and a main
 * image. The whole row is registered as a child click target, so taps reach the host's item-child
 * click listener.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

public class EquipmentListAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public EquipmentListAdapter(List data) {
        super(R.layout.item_medical_equipment_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // mainImg2 goes to setImageResource, so it is treated as a local drawable resource id, not
        // as a URL loaded remotely.
        helper.addOnClickListener(R.id.medical_equipment_item)
                .setText(R.id.medical_equipment_name, item.name)
                .setText(R.id.medical_equipment_remark, item.remark)
                .setText(R.id.medical_equipment_price, item.platPrice)
                .setImageResource(R.id.medical_equipment_mainImg, item.mainImg2);
    }
}
