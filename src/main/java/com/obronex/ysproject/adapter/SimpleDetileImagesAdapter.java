/*
 * Shows evaluation images from plain String addresses, each loaded with rounded corners by
 * GlideUtils into evaluate_image, whose taps go to the adapter's child-click listener with the
 * image position.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class SimpleDetileImagesAdapter extends BasicQuickAdapter<String, BasicViewHolder> {
    public SimpleDetileImagesAdapter(List<String> data) {
        super(R.layout.item_evaluate_images_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, String item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.evaluate_image);
        GlideUtils.loadRoundImageWithCorner(mContext, item, helper.getView(R.id.evaluate_image), 4);
    }
}
