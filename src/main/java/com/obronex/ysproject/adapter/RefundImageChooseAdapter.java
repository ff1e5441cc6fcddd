/*
 * Shows the images picked for a refund plus placeholder tiles. An imagePath of "1" to "4" selects
 * one of four fixed add-photo icons, and any other path is loaded as a rounded image. The delete
 * view's visibility is set per item, and both the image and delete views report clicks, so the
 * host can tell a tap on the tile from a tap on delete.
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
 * 选择退款的图片列表
 */

public class RefundImageChooseAdapter extends BasicQuickAdapter<ImageChooseBean,BasicViewHolder>{

    public RefundImageChooseAdapter(@Nullable List<ImageChooseBean> data) {
        super(R.layout.item_simple_imagechoose_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ImageChooseBean item) {
        super.convert(helper, item);
        // Rows are marked non-recyclable, so a holder bound to one item is not reused for another.
        helper.setIsRecyclable(false);
        helper.addOnClickListener(R.id.item_delete_images).addOnClickListener(R.id.item_image_choose);
        // isShowDelete is checked before the placeholder codes, so a flagged item is loaded as a
        // path even if that path is "1".
        if(item.isShowDelete){
            helper.setGone(R.id.item_delete_images,false);
            GlideUtils.loadFileRoundImageWithCorner(mContext,item.imagePath, helper.getView(R.id.item_image_choose),5);
        }else if("1".equals(item.imagePath)){
            helper.setImageResource(R.id.item_image_choose,R.mipmap.ic_upload_images)
                    .setGone(R.id.item_delete_images,false);
        }else if("2".equals(item.imagePath)){
            helper.setImageResource(R.id.item_image_choose,R.mipmap.ic_upload_9_icon)
                    .setGone(R.id.item_delete_images,false);
        }else if("3".equals(item.imagePath)){
            helper.setImageResource(R.id.item_image_choose,R.mipmap.ic_update_two_photo_icon)
                    .setGone(R.id.item_delete_images,false);
        }else if("4".equals(item.imagePath)){
            helper.setImageResource(R.id.item_image_choose,R.mipmap.ic_add_photo_icon)
                    .setGone(R.id.item_delete_images,false);
        } else {
            // Only this final branch passes true to setGone for the delete view; every other
            // branch passes false.
            helper.setGone(R.id.item_delete_images,true);
            GlideUtils.loadFileRoundImageWithCorner(mContext,item.imagePath, helper.getView(R.id.item_image_choose),5);
        }
    }
}
