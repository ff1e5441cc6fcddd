/*
 * Full-screen dialog that pages through images with a ViewPager. Each page is a new ImageView
 * loaded by Glide from the shared list, and tapping a page closes the dialog. Both constructors
 * store a list and a start position. onCreate sizes the window, attaches the adapter and moves to
 * the start page.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

import java.util.List;

/**
 * 类描述：<p>全屏查看大图的Dialog</p>
 * 左右滑动切换图片，从position那张开始；点击图片关闭。
 */
public class ShowBigImageDialog extends BasicDialog {

    @BindView(R.id.image_pager)
    ViewPager imagePager;
    private final int mPosition;
    // 图片地址（String）或位图（Bitmap），交给Glide加载
    private final List<?> mImages;

    public ShowBigImageDialog(Context context, int position, List<String> urls) {
        super(context, R.style.BlackDialogStyle);
        this.mPosition = position;
        this.mImages = urls;
    }

    /**
     * type只用来区分两个构造方法（List<String>和List<Bitmap>擦除后相同）
     */
    public ShowBigImageDialog(Activity activity, int position, List<Bitmap> bitmaps, String type) {
        super(activity, R.style.BlackDialogStyle);
        this.mPosition = position;
        this.mImages = bitmaps;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_dialog_image_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        // Removing the decor padding and using MATCH_PARENT for both sides makes the window fill
        // the screen.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        imagePager.setAdapter(new ImagePagerAdapter());
        // Must follow setAdapter: ViewPager ignores the position without an adapter and clamps an
        // out-of-range one to the last page.
        imagePager.setCurrentItem(mPosition);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list shows no pages.
            return mImages == null ? 0 : mImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh ImageView is made for each page; ViewPager keeps only nearby pages, and
            // destroyItem removes the rest.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The list element is passed to load as it is, so a String is loaded as a URL or path
            // and a Bitmap is shown directly.
            Glide.with(mContext)
                    .load(mImages.get(position))
                    .placeholder(R.mipmap.ic_empty_icon) // 占位图
                    .error(R.mipmap.ic_empty_icon) // 加载失败的图
                    .into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the ImageView returned by instantiateItem.
            container.removeView((View) object);
        }
    }
}
