/*
 * Shows a live entry's media as an image or a video thumbnail, chosen by its type. Both iv_image
 * and rl_video are registered as child clicks, and only one is visible at a time, so the host
 * tells them apart by view id.
 */
package com.obronex.ysproject.adapter;

import android.widget.ImageView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ImageVideoAdapter extends BasicQuickAdapter<LiveBean.DataBean.DocsBean, BasicViewHolder> {
    public ImageVideoAdapter(List data) {
        super(R.layout.item_image_video_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, LiveBean.DataBean.DocsBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.iv_image)
                .addOnClickListener(R.id.rl_video);
        // type must be non-null; a type other than "img" or "video" leaves both views as a
        // recycled row last had them.
        if (item.type.equals("img")){
            helper.setGone(R.id.iv_image,true)
                    .setGone(R.id.rl_video,false);
            ImageView imageView = helper.getView(R.id.iv_image);
            GlideUtils.loadRoundImageWithCorner(mContext, item.url, imageView,5);
        }
        else if (item.type.equals("video")){
            helper.setGone(R.id.iv_image,false)
                    .setGone(R.id.rl_video,true);
            ImageView imageView = helper.getView(R.id.iv_video);
            // For videos the url is loaded as a thumbnail into iv_video inside rl_video.
            GlideUtils.loadImage(mContext, item.url, imageView,5);
        }
    }
}
