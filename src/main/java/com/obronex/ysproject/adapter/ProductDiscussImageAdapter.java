/*
 * Binds each GoodsInfoBean.DataBean of a product review to one row, showing its img as an image
 * with rounded corners (corner value 5 passed to GlideUtils) and reporting taps on that image
 * through the base adapter's child-click mechanism.
 */
package com.obronex.ysproject.adapter;


import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 商品评论图片的适配器
 */

public class ProductDiscussImageAdapter extends BasicQuickAdapter<GoodsInfoBean.DataBean,BasicViewHolder>{

    public ProductDiscussImageAdapter(@Nullable List<GoodsInfoBean.DataBean> data) {
        super(R.layout.item_product_discuss_images_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsInfoBean.DataBean item) {
        super.convert(helper, item);
    // Registering this view lets the host's child-click listener receive taps on the picture,
    // along with the row position.
    helper.addOnClickListener(R.id.peoduct_detile_discuss_image);
        GlideUtils.loadRoundImageWithCorner(mContext,item.img, helper.getView(R.id.peoduct_detile_discuss_image),5);
    }
}
