/*
 * Binds a MainBannerBean to an image-only tile from item_home_page_block2_layout. The image itself
 * is the registered child-click target, so a tap reaches the owning screen's item-child click
 * listener with the row position.
 */
package com.obronex.ysproject.adapter;

import android.widget.ImageView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class HomePageBlock2Adapter extends BasicQuickAdapter<MainBannerBean, BasicViewHolder> {

    public HomePageBlock2Adapter(List data) {
        super(R.layout.item_home_page_block2_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MainBannerBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.iv_image);
        ImageView imageView = helper.getView(R.id.iv_image);
        GlideUtils.loadImage(mContext, item.img, imageView);
    }
}
