/*
 * Binds version cards. Each row loads the item's image with Glide, shows it in full color or in
 * greyscale depending on isGoing, and sets a corner badge. When isGoing is 1, the image stays in
 * color and shows the new badge. When it is 2, the image turns greyscale and shows the old badge.
 * Any other value turns the image greyscale and hides the badge. Every branch sets the color
 * filter again, because recycled rows would otherwise keep the previous row's filter.
 */
package com.mg.aldwebsite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.FragmentMainVersion;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

public class FragmentMainVersionAdapter extends HelperStateRecyclerViewAdapter<FragmentMainVersion> {

    public FragmentMainVersionAdapter(Context context) {
        super(context, R.layout.item_main_version);
    }

    @SuppressLint("NewApi")
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, FragmentMainVersion item) {
        // Makes the badge visible first, since a recycled row may have been hidden earlier. Only
        // the last branch hides it again.
        holder.getView(R.id.item_main_version_isnew_version).setVisibility(View.VISIBLE);
        if (item.isGoing == 1) {
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 1 leaves colors unchanged. Setting it explicitly replaces any
            // greyscale filter left on a reused row.
            cm.setSaturation(1);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            ((ImageView) holder.getView(R.id.item_main_version_img)).setColorFilter(colorMatrixColorFilter);
            holder.getView(R.id.item_main_version_isnew_version).setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.fragment_main_version_new)
                    .error(R.mipmap.fragment_main_version_new)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The badge loads a local mipmap that is also its placeholder and error image, so the
            // same drawable shows in every case.
            Glide.with(mContext).load(R.mipmap.fragment_main_version_new).apply(options).into((ImageView) holder.getView(R.id.item_main_version_isnew_version));
        } else if (item.isGoing == 2) {
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 0 removes all color, giving greyscale.
            cm.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            ((ImageView) holder.getView(R.id.item_main_version_img)).setColorFilter(colorMatrixColorFilter);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.fragment_main_version_old)
                    .error(R.mipmap.fragment_main_version_old)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(R.mipmap.fragment_main_version_old).apply(options).into((ImageView) holder.getView(R.id.item_main_version_isnew_version));
        } else {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            ((ImageView) holder.getView(R.id.item_main_version_img)).setColorFilter(colorMatrixColorFilter);
            holder.getView(R.id.item_main_version_isnew_version).setVisibility(View.GONE);
        }
        // This runs for every isGoing value. The filter set above is held by the ImageView, so it
        // applies to the image loaded here.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.version_normal)
                .error(R.mipmap.version_normal)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(item.imgUrl).apply(options).into((ImageView) holder.getView(R.id.item_main_version_img));
    }


    /**
     * The three hooks inflate the shared empty, error and loading layouts against parent without
     * attaching them.
     */
    @Override
    public View getEmptyView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_empty_view, parent, false);
    }

    @Override
    public View getErrorView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_error_view, parent, false);
    }

    @Override
    public View getLoadingView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_loading_view, parent, false);
    }
}
