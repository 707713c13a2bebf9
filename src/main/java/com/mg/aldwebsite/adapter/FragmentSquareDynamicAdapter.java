/*
 * Binds posts in a square feed: the author name, an avatar loaded by Glide, a sex icon, the post
 * text, the forward, comment and like counts, and a grid of images. The item's list of image URLs
 * is copied into ImageInfo entries, which go to a NineGridView through a new
 * NineGridViewClickAdapter on each bind. The three override hooks supply the empty, error and
 * loading state views.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.FragmentSquareDynamicBean;
import com.mg.aldwebsite.view.ninegridview.ImageInfo;
import com.mg.aldwebsite.view.ninegridview.NineGridView;
import com.mg.aldwebsite.view.ninegridview.preview.NineGridViewClickAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

import java.util.ArrayList;

public class FragmentSquareDynamicAdapter extends HelperStateRecyclerViewAdapter<FragmentSquareDynamicBean.DataBean> {
    /**
     * Passed to the grid adapter. It is the same Context given to super.
     */
    private Context context;

    public FragmentSquareDynamicAdapter(Context context) {
        super(context, R.layout.item_square_info);
        this.context = context;
    }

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

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, FragmentSquareDynamicBean.DataBean item) {
        holder.setText(R.id.square_info_author, item.getUsername());
        // ald_icon is shown while the avatar loads and also when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ald_icon)
                .error(R.mipmap.ald_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(item.getHead_img()).apply(options).into((ImageView) holder.getView(R.id.nav_user_icon));
        // Only gen 1 and 2 set a sex icon; other values clear it, so a recycled row shows none.
        if (item.getGen() == 1) {
            holder.setImageResource(R.id.nav_user_sex, R.mipmap.sex_man);
        } else if (item.getGen() == 2) {
            holder.setImageResource(R.id.nav_user_sex, R.mipmap.sex_woman);

        } else {
            holder.setImageResource(R.id.nav_user_sex, 0);
        }
        holder.setText(R.id.item_text, item.getContent());
        // Each count is joined with an empty string so it is set as text. For example, 0 shows as
        // "0".
        holder.setText(R.id.square_info_transpond_num, item.getForward_num() + "");
        holder.setText(R.id.square_info_comment_num, item.getComment_num() + "");
        holder.setText(R.id.square_info_like_num, item.getParise_num() + "");
        // Each URL fills both the thumbnail and the big image, so the preview uses the same
        // address. getImages() must not be null; an empty list gives the grid no images.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        for (int i = 0; i < item.getImages().size(); i++) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(item.getImages().get(i));
            info.setBigImageUrl(item.getImages().get(i));
            imageInfo.add(info);
        }
        ((NineGridView) holder.getView(R.id.nineGrid)).setAdapter(new NineGridViewClickAdapter(context, imageInfo));

    }
}
