/*
 * Lists points records from SearchBean in the balance row layout, showing business type, an
 * optional state, the point value and update time.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

public class AllIntegralAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public AllIntegralAdapter(List data) {
        super(R.layout.item_balance_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // Colors arrive as strings and go through Color.parseColor: an empty or null value falls
        // back to #333333, and a string it cannot read throws IllegalArgumentException during
        // binding; the state label hides when stateText is empty, and point is shown as given.
        helper.setGone(R.id.balance_state, !TextUtils.isEmpty(item.stateText))
                .addOnClickListener(R.id.balance_item)
                .setText(R.id.balance_busType, item.busTypeText)
                .setText(R.id.balance_state, item.stateText)
                .setTextColor(R.id.balance_state, Color.parseColor(TextUtils.isEmpty(item.color) ? "#333333" : item.color))
                .setTextColor(R.id.balance_amount, Color.parseColor(!TextUtils.isEmpty(item.pointColor) ? item.pointColor : "#333333"))
                .setText(R.id.balance_amount, item.point)
                .setText(R.id.balance_updateTime, item.updateTime);
    }
}
