/*
 * ViewHolder whose whole item view is the ImageView; the constructor casts it, so any other view
 * type throws.
 */
package com.obronex.ysproject.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
