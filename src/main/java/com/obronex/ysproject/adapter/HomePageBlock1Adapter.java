/*
 * Binds a MainBannerBean into a tile with title, subtitle and an image loaded through GlideUtils.
 * Taps on page_block_item are registered as child clicks, so the owning screen handles them in its
 * item-child click listener with the row position.
 */
package com.obronex.ysproject.adapter;

import android.widget.ImageView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class HomePageBlock1Adapter extends BasicQuickAdapter<MainBannerBean, BasicViewHolder> {

    public HomePageBlock1Adapter(List data) {
        super(R.layout.item_home_page_block1_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MainBannerBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.page_block_item)
                .setText(R.id.tv_title,item.title)
                .setText(R.id.tv_subtitle,item.subTitle);
        ImageView imageView = helper.getView(R.id.iv_image);
        GlideUtils.loadImage(mContext, item.img, imageView);
    }
}
