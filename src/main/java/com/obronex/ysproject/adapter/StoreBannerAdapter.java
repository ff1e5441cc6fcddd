/*
 * Adapts a banner widget to BaseListEntity.DataBean items. Each page is an ImageView inflated from
 * banner_image and wrapped in an ImageHolder, and onBindView loads the item's img into it with
 * Glide.
 */
package com.obronex.ysproject.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obronex.ysproject.R;
import com.obronex.ysproject.entity.BaseListEntity;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

/**
 * Banner page adapter that shows each DataBean's img as one page.
 */
public class StoreBannerAdapter extends BannerAdapter<BaseListEntity.DataBean, ImageHolder> {

    public StoreBannerAdapter(List<BaseListEntity.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The cast requires the root of banner_image to be an ImageView.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, BaseListEntity.DataBean data, int position, int size) {
        // size is not used; each bind starts a new Glide request into the same ImageView, which
        // replaces any earlier request for that view.
        Glide.with(holder.itemView)
                .load(data.img)
                .placeholder(R.mipmap.ic_empty_icon) // 占位图
                .fallback(R.mipmap.ic_empty_icon) // URL 为空时的占位图
                .error(R.mipmap.ic_empty_icon) // 加载失败的图
                .into(holder.imageView);
    }
}
