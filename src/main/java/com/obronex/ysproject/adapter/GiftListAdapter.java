/*
 * Shows new-user gift banners from SearchBean. Only the image is bound, loaded large from
 * item.img, and it also serves as the row's click target.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class GiftListAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public GiftListAdapter(List data) {
        super(R.layout.item_newuser_gift_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // Taps on gift_image are delivered through the item-child click listener that the host
        // sets on this adapter.
        helper.addOnClickListener(R.id.gift_image);
        GlideUtils.loadLargeImage(mContext, item.img, helper.getView(R.id.gift_image));
    }
}
