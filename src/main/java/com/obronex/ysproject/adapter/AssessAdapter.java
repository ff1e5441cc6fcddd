/*
 * Binds assessment entries from SearchBean into cards that show the name, the subtitle and a
 * background image loaded through GlideUtils.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 测评列表
 */
public class AssessAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public AssessAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_assess_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // Registering assess_item as a child-click view means the host handles card taps through
        // the adapter's child-click listener, not its item-click listener.
        helper.addOnClickListener(R.id.assess_item)
                .setText(R.id.assess_title, item.name)
                .setText(R.id.assess_subName, item.subName);
        GlideUtils.loadImage(mContext, item.bgImg, helper.getView(R.id.assess_bgimg));
    }
}
