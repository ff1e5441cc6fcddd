/*
 * Fills each balance-detail row with amount, update time, business type and state. The state and
 * amount text are coloured with colour strings supplied by each entry.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BalanceBean;

import java.util.List;

/**
 * 余额明细列表适配器
 */
public class BalanceAdapter extends BasicQuickAdapter<BalanceBean.DataBean.ListBean, BasicViewHolder> {

    public BalanceAdapter(@Nullable List<BalanceBean.DataBean.ListBean> data) {
        super(R.layout.item_balance_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BalanceBean.DataBean.ListBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.balance_item)
                .setText(R.id.balance_amount, item.amount)
                .setText(R.id.balance_updateTime, item.updateTime)
                .setText(R.id.balance_busType, item.busTypeText)
                .setText(R.id.balance_state, item.stateText)
                .setGone(R.id.balance_state, !TextUtils.isEmpty(item.stateText))
                .setTextColor(R.id.balance_state, Color.parseColor(!TextUtils.isEmpty(item.color) ? item.color : "#333333"))
                .setTextColor(R.id.balance_amount, Color.parseColor(!TextUtils.isEmpty(item.pointColor) ? item.pointColor : "#333333"));
    }
}
