/*
 * Shows the expression picker, where each cell shows an icon resource and its caption. Taps on the
 * icon are reported as child clicks, so the screen can pick the chosen expression by its position.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class LiveExpressionAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {
    public LiveExpressionAdapter(List<SortBean> data) {
        super(R.layout.item_live_expression_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.option_icon)
                .setImageResource(R.id.option_icon, item.icons)
                .setText(R.id.option_text, item.detile);
    }
}
