/*
 * Shows a read-only list of images from ImageChooseBean paths as rounded pictures with corner
 * value 5, with no delete button and no registered click views.
 */
package com.obronex.ysproject.adapter;


import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 图片的适配器
 */

public class RefundImageAdapter extends BasicQuickAdapter<ImageChooseBean,BasicViewHolder>{

    public RefundImageAdapter(@Nullable List<ImageChooseBean> data) {
        super(R.layout.item_simple_image_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ImageChooseBean item) {
        super.convert(helper, item);

        // imagePath goes to loadRoundImageWithCorner, whereas RefundImageChooseAdapter loads the
        // same field with loadFileRoundImageWithCorner.
        GlideUtils.loadRoundImageWithCorner(mContext,item.imagePath, helper.getView(R.id.item_image_choose),5);
    }
}
