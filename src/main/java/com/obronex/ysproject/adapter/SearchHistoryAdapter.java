/*
 * Binds each SortBean's title into a search history row and registers sort_item_sontype_lay as a
 * child click target, so a tap on a history entry reaches the adapter's item child click listener.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class SearchHistoryAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {

    public SearchHistoryAdapter(List data) {
        super(R.layout.item_search_history_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.sort_item_sontype_lay)
                .setText(R.id.search_history_title, item.title);

    }
}
