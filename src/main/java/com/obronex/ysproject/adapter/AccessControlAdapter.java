/*
 * Binds each SortBean to an access-control row showing its detile text and an on/off status.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class AccessControlAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {
    public AccessControlAdapter(List data) {
        super(R.layout.item_access_control_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        // isCheck picks both the label (已开启, on; 未开启, off) and its color, so the two always switch
        // together; taps on item_control reach the child-click listener.
        helper.addOnClickListener(R.id.item_control)
                .setText(R.id.control_name, item.detile)
                .setText(R.id.control_type, item.isCheck ? "已开启" : "未开启")
                .setTextColor(R.id.control_type, Color.parseColor(item.isCheck ? "#03C6BC" : "#999999"));
    }
}
