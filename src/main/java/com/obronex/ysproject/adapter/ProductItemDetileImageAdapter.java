/*
 * Inflates item_product_simple_image_layout for each SortBean in the detail image list; convert
 * adds nothing beyond the base class, so any binding comes from BasicQuickAdapter.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

/**
 * 展示详情里面的图片
 */

public class ProductItemDetileImageAdapter extends BasicQuickAdapter<SortBean,BasicViewHolder>{

    /**
     * The list may be null, as the annotation allows.
     */
    public ProductItemDetileImageAdapter(@Nullable List<SortBean> data) {
        super(R.layout.item_product_simple_image_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
    }
}
