/*
 * Shows each GoodsDetilesBean as a single image loaded from its mainImg through GlideUtils. It
 * registers that image as a child-click target, so taps reach the adapter's item-child-click
 * listener.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class DetectsAdapter extends BasicQuickAdapter<GoodsDetilesBean, BasicViewHolder> {

    public DetectsAdapter(List data) {
        super(R.layout.item_detects_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.iv_image);
        GlideUtils.loadImage(mContext, item.mainImg, helper.getView(R.id.iv_image));
    }
}
