/*
 * Renders entrance tiles from banner entries: a title and subtitle, an icon loaded through
 * GlideUtils from item.img, and a clickable tile whose taps reach the adapter's item-child click
 * listener.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class EntranceAdapter extends BasicQuickAdapter<MainBannerBean, BasicViewHolder> {

    public EntranceAdapter(List data) {
        super(R.layout.item_entrance_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MainBannerBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.entrance_item)
                .setText(R.id.entrance_name, item.title)
                .setText(R.id.sub_title, item.subTitle);
        // The icon is loaded on every bind, so a recycled tile's icon is replaced with the current
        // item's image.
        GlideUtils.loadImage(mContext, item.img, helper.getView(R.id.entrance_icon));
    }
}
