/*
 * Wraps Glide so callers can load a URL or path into an ImageView in one call, each method
 * choosing a request shape: plain, rounded, circular, original size, GIF, or width-fitted. Corner
 * radii come in dp and are converted through ScreenUtil.dip2px, and the centre-cropped rounded
 * variants share cornerOptions. clearGlideCache splits memory and disk clearing across threads,
 * and bimapRound rounds a Bitmap directly without Glide.
 */
package com.obronex.ysproject.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.obronex.ysproject.MyApp;

/**
 * 图片加载（Glide）
 */
public class GlideUtils {

    /**
     * 普通加载
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载圆角图片（保留整张图，radius 单位 dp）
     */
    public static void loadImage(Context context, String url, ImageView imageView, int radius) {
        RequestOptions options = new RequestOptions();
        if (radius > 0) {
            // No crop runs before RoundedCorners, so the whole image is kept; a radius of 0 or
            // less leaves the options empty and the corners stay square.
            options = options.transform(new RoundedCorners(ScreenUtil.dip2px(context, radius)));
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    /**
     * 加载圆形图片（居中裁剪后再裁圆）
     */
    public static void loadRoundImageNew(Context context, String url, ImageView imageView) {
        // The two transforms run in the given order: CenterCrop first, then CircleCrop.
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new CircleCrop()))
                .into(imageView);
    }

    /**
     * 加载医生头像（圆形，不做过渡动画）
     */
    public static void loadRoundDocrotImage(Context context, String url, ImageView imageView) {
        // dontAnimate turns off the fade when the image arrives.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().dontAnimate()).into(imageView);
    }

    /**
     * 加载圆角图片（居中裁剪，corner 单位 dp）
     */
    public static void loadRoundImageWithCorner(Context context, String url, ImageView imageView, int corner) {
        Glide.with(context).load(url).apply(cornerOptions(context, corner)).into(imageView);
    }

    /**
     * 加载本地文件圆角图片（本地文件不做磁盘缓存）
     */
    public static void loadFileRoundImageWithCorner(Context context, String path, ImageView imageView, int corner) {
        // Same corner options as loadRoundImageWithCorner, but the result is neither written to
        // nor read from Glide's disk cache.
        Glide.with(context).load(path)
                .apply(cornerOptions(context, corner).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * 加载购物车商品图片（居中裁剪圆角）
     */
    public static void loadCarImage(Context context, String url, ImageView imageView, int corner) {
        // Builds exactly the same request as loadRoundImageWithCorner.
        Glide.with(context).load(url).apply(cornerOptions(context, corner)).into(imageView);
    }

    /**
     * 加载大图（按原图尺寸加载，不压缩）
     */
    public static void loadLargeImage(Context context, String url, ImageView imageView) {
        // SIZE_ORIGINAL stops Glide from downsampling to the view size, so a large image is
        // decoded at full resolution.
        Glide.with(context).load(url).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);
    }

    /**
     * 按控件宽度等比加载图片，高度随图片比例调整
     */
    public static void loadWidthImage(Context context, String url, ImageView imageView) {
        // Loads as a Bitmap into a custom target so the view's height can be set from the image's
        // aspect ratio before it is shown.
        Glide.with(context).asBitmap().load(url).into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = view.getWidth();
                // If the view has not been laid out yet, its width is 0, so the height is left
                // unchanged and the bitmap is shown as is.
                if (width > 0 && resource.getWidth() > 0) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Multiplying before dividing keeps integer precision; e.g. a width of 1080
                    // with a 600×400 bitmap gives 1080 × 400 / 600 = 720.
                    params.height = width * resource.getHeight() / resource.getWidth();
                    view.setLayoutParams(params);
                }
                view.setImageBitmap(resource);
            }

            // On failure the view is left untouched.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // When Glide clears the request, the placeholder (possibly null) replaces the
                // released bitmap so the view stops drawing it.
                view.setImageDrawable(placeholder);
            }
        });
    }

    /**
     * 加载 gif 或普通图片
     */
    public static void loadGifAndImage(Context context, ImageView imageView, String url) {
        // Only a URL ending in .gif, checked case-insensitively, is decoded as an animated GIF; a
        // null URL takes the plain load.
        if (url != null && url.toLowerCase().endsWith(".gif")) {
            Glide.with(context).asGif().load(url).into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    /**
     * 清除图片缓存（内存缓存须在主线程，磁盘缓存须在子线程）
     */
    public static void clearGlideCache() {
        final Context context = MyApp.getInstance();
        // On the main thread, memory is cleared in place and disk clearing runs on a new thread;
        // off the main thread, only the disk cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    /**
     * 生成圆角图片（radius 单位 px），原图不变
     */
    public static Bitmap bimapRound(Bitmap bitmap, int radius) {
        // ARGB_8888 gives the output an alpha channel, so the area outside the rounded rectangle
        // stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels into whatever shape is drawn; since the rectangle
        // matches the bitmap size, CLAMP only affects the very edges.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /**
     * Shared by the centre-cropped rounded loaders: a positive corner gives CenterCrop then
     * RoundedCorners in px; otherwise only a centre crop is applied.
     */
    private static RequestOptions cornerOptions(Context context, int corner) {
        if (corner > 0) {
            return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(ScreenUtil.dip2px(context, corner)));
        }
        return new RequestOptions().centerCrop();
    }
}
