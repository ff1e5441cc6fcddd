/*
 * Lists user feedback entries with content, creation time and a handled status; the row itself is
 * a click target for the host's item-child listener.
 */
package com.obronex.ysproject.adapter;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.FeedBackBean;

import java.util.List;

public class FeedBackListAdapter extends BasicQuickAdapter<FeedBackBean.DataBean.ListBean, BasicViewHolder> {
    public FeedBackListAdapter(List data) {
        super(R.layout.item_feeb_back_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, FeedBackBean.DataBean.ListBean item) {
        super.convert(helper, item);
        // Color and label follow the same flag: a true state pairs color_3EBE74 with 已处理, and a
        // false one pairs color_F18F1C with 未处理.
        helper.addOnClickListener(R.id.feeb_item)
                .setText(R.id.feed_back_content, item.content)
                .setText(R.id.feed_back_createTime, item.createTime)
                .setTextColor(R.id.feed_back_state, ContextCompat.getColor(mContext, item.state ? R.color.color_3EBE74 : R.color.color_F18F1C))
                .setText(R.id.feed_back_state, item.state ? "已处理" : "未处理");
    }
}
