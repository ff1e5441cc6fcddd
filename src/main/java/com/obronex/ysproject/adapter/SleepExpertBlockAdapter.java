/*
 * Displays MainBannerBean entries as image blocks: each item's img is loaded into iv_image, and a
 * tap on that image is reported as a child click so the screen can resolve the tapped bean by
 * position.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class SleepExpertBlockAdapter extends BasicQuickAdapter<MainBannerBean, BasicViewHolder> {

    public SleepExpertBlockAdapter(List<MainBannerBean> data) {
        super(R.layout.item_sleep_expert_block_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MainBannerBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.iv_image);
        GlideUtils.loadImage(mContext, item.img, helper.getView(R.id.iv_image));
    }
}
