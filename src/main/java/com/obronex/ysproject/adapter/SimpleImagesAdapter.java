/*
 * Uses the same layout as SimpleDetileImagesAdapter, but items are ImageChooseBean and the picture
 * comes from imagePath, loaded with rounded corners passing 5 instead of 4; taps on evaluate_image
 * reach the adapter's child-click listener with the image position.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class SimpleImagesAdapter extends BasicQuickAdapter<ImageChooseBean, BasicViewHolder> {
    public SimpleImagesAdapter(List<ImageChooseBean> data) {
        super(R.layout.item_evaluate_images_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ImageChooseBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.evaluate_image);
        GlideUtils.loadRoundImageWithCorner(mContext, item.imagePath, helper.getView(R.id.evaluate_image), 5);
    }
}
