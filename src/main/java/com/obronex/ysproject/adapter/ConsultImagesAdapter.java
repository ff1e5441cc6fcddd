/*
 * Shows each chosen consult image as a thumbnail with corners rounded by 5, and registers the
 * image as a child-click target so the hosting screen decides what a tap does.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ConsultImagesAdapter extends BasicQuickAdapter<ImageChooseBean, BasicViewHolder> {

    public ConsultImagesAdapter(List data) {
        super(R.layout.item_consult_images_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ImageChooseBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.consult_image);
        GlideUtils.loadRoundImageWithCorner(mContext, item.imagePath, helper.getView(R.id.consult_image), 5);
    }
}
