/*
 * Banner adapter that shows each GoodsInfoBean.DataBean's img in an ImageHolder. onCreateHolder
 * inflates banner_image and casts it, so that layout's root must be an ImageView. onBindView loads
 * the URL with Glide, which shows ic_empty_icon when img is null.
 */
package com.obronex.ysproject.adapter;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obronex.ysproject.R;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageAdapter extends BannerAdapter<GoodsInfoBean.DataBean, ImageHolder> {

    public ImageAdapter(List<GoodsInfoBean.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        //通过裁剪实现圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Rounding works by clipping the view outline, which needs API 21; older devices keep
            // square corners.
            BannerUtils.setBannerRound(imageView, 20);
        }
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, GoodsInfoBean.DataBean data, int position, int size) {
        Glide.with(holder.itemView)
                .load(data.img)
                .fallback(R.mipmap.ic_empty_icon)
                .into(holder.imageView);
    }
}
