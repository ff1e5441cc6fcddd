/*
 * Lists the quick-reply options carried in a custom chat message body, showing each option's val
 * as a tappable label.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.TIMHisBean;

import java.util.List;

/**
 * 快速回复列表适配器
 */

public class QuickReplyOptionsAdapter extends BasicQuickAdapter<TIMHisBean.DataBean.CustomBody.Options,BasicViewHolder>{

    public QuickReplyOptionsAdapter(@Nullable List<TIMHisBean.DataBean.CustomBody.Options> data) {
        super(R.layout.item_quick_reply_options_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, TIMHisBean.DataBean.CustomBody.Options item) {
        super.convert(helper, item);
        // The same view shows the text and takes clicks, so the host's child-click listener
        // receives the position of the chosen option.
        helper.setText(R.id.quick_reply_options,item.val)
                .addOnClickListener(R.id.quick_reply_options);
    }
}
