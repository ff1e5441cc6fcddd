/*
 * Supplies banner pages from MainBannerBean items: each page is an ImageView inflated from the
 * banner image layout and filled with the item's img through Glide. The isStraight flag is false
 * unless the two-argument constructor sets it, and it decides whether pages get rounded corners.
 */
package com.obronex.ysproject.adapter;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obronex.ysproject.R;
import com.obronex.ysproject.entity.MainBannerBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class MainBannerAdapter extends BannerAdapter<MainBannerBean, ImageHolder> {

    private boolean isStraight;

    public MainBannerAdapter(List<MainBannerBean> mDatas) {
        super(mDatas);
    }

    public MainBannerAdapter(List<MainBannerBean> datas, boolean isStraight) {
        super(datas);
        this.isStraight = isStraight;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        // 判断手机系统版本是否大于等于 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isStraight) {
            // Corners are rounded with a value of 20 only on Lollipop or newer and only when
            // isStraight is false.
            BannerUtils.setBannerRound(imageView, 20);//设置图片圆角角度
        }
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, MainBannerBean data, int position, int size) {
        // Glide first shows a thumbnail at one tenth of full size, and the same empty icon covers
        // loading, a null URL and a failed load.
        Glide.with(holder.itemView)
                .load(data.img)
                .thumbnail(0.1f)
                .placeholder(R.mipmap.ic_empty_icon) // 占位图
                .fallback(R.mipmap.ic_empty_icon) // URL 为空时的占位图
                .error(R.mipmap.ic_empty_icon) // 加载失败的图
                .into(holder.imageView);
    }
}
