/*
 * Fills each row of a star list with its SortBean's title and sets no click handling or other
 * state.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class StoreStarAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {
    public StoreStarAdapter(List data) {
        super(R.layout.item_store_star_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        helper.setText(R.id.star_num, item.title);
    }


}
