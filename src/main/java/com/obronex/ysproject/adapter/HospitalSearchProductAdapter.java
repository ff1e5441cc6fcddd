/*
 * Lists SortBean titles in the search-history row layout. Taps on sort_item_sontype_lay are
 * registered as child clicks, so the host's item-child listener gets the row position.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class HospitalSearchProductAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {

    public HospitalSearchProductAdapter(List data) {
        super(R.layout.item_search_history_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.sort_item_sontype_lay)
                .setText(R.id.search_history_title, item.title);
    }
}
