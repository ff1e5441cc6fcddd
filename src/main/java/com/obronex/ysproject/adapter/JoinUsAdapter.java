/*
 * Shows one large image per banner entry, loaded from its img address. Taps on the image are
 * reported as child clicks, so the hosting screen can react to the chosen picture by its position.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class JoinUsAdapter extends BasicQuickAdapter<MainBannerBean, BasicViewHolder> {
    public JoinUsAdapter(List<MainBannerBean> data) {
        super(R.layout.item_detile_images_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MainBannerBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.item_detile_image);
        GlideUtils.loadLargeImage(mContext, item.img, helper.getView(R.id.item_detile_image));
    }
}
