/*
 * Shows detail images, one per URL string, loaded at large size. Taps on each image are reported
 * as child clicks.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class LoadDetileImagesAdapter extends BasicQuickAdapter<String, BasicViewHolder> {

    public LoadDetileImagesAdapter(List<String> data) {
        super(R.layout.item_detile_images_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, String item) {
        super.convert(helper, item);
        // The holder is kept out of the recycle pool, so each image row keeps its own view instead
        // of being rebound to another URL.
        helper.setIsRecyclable(false);
        helper.addOnClickListener(R.id.item_detile_image);
        GlideUtils.loadLargeImage(mContext, item, helper.getView(R.id.item_detile_image));
    }
}
