/*
 * Banner image loader that center-crops each slide and loads it with Glide, showing the same news
 * placeholder while it loads and if loading fails.
 */
package com.mg.aldwebsite;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner slides (URLs or resource ids) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    private final Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide binds the request to the context passed to the constructor. The path may be a URL
        // or a resource id, and Glide accepts either.
        Glide.with(this.context).load(path)
                .apply(new RequestOptions().placeholder(R.mipmap.news_normal).error(R.mipmap.news_normal))
                .into(imageView);
    }
}
