/*
 * Shows one question title per row inside a help category and registers isscus_item as a child
 * click target, so the parent IssuesAdapter's listener gets taps along with the row position.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

public class IssuesItemAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public IssuesItemAdapter(List<SearchBean> data) {
        super(R.layout.item_server_isscus_item_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.isscus_item)
                .setText(R.id.isscus_title, item.title);
    }
}
