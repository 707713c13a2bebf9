/*
 * Binds activity cards for a HelperStateRecyclerViewAdapter list. Each type-0 item gets its title,
 * its content text if it has any, an image loaded by Glide, and a remaining-time display styled as
 * ongoing or ended. The base adapter inflates item_main_activity for each row and calls the three
 * hooks to get the empty, error and loading views.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.FragmentMainActivity;
import com.mg.aldwebsite.bean.FragmentMainNews;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

public class FragmentMainActivityAdapter extends HelperStateRecyclerViewAdapter<FragmentMainActivity> {

    public FragmentMainActivityAdapter(Context context) {
        super(context, R.layout.item_main_activity);
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, final FragmentMainActivity item) {
        // Only type 0 is bound here. A row holding any other type keeps whatever its recycled view
        // last showed.
        if (item.type == 0) {
            holder.setText(R.id.item_main_activity_title, item.title);
            holder.setText(R.id.item_main_activity_content, item.content);
            // The content view is hidden when the text is null or empty and shown otherwise. This
            // way a recycled row never keeps a visibility left over from an earlier item.
            if (item.content == null || item.content.isEmpty()) {
                holder.getView(R.id.item_main_activity_content).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.item_main_activity_content).setVisibility(View.VISIBLE);
            }

            // The activity_normal image serves as the placeholder while loading and also when
            // loading fails. DiskCacheStrategy.ALL caches both the source image and the
            // transformed image on disk.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.activity_normal)
                    .error(R.mipmap.activity_normal)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(item.contentImaUrl).apply(options).into((ImageView) holder.getView(R.id.item_main_activity_img));
            // Both branches set the two icons, the text color and the text, so a reused row that
            // changes state is fully overwritten. Only the ongoing state puts a fixed label in
            // front of lastTime.
            if (item.isGoing) {
                holder.setImageResource(R.id.item_main_activity_last_img, R.mipmap.fragment_main_activity_lasttime_ing);
                holder.setImageResource(R.id.item_main_activity_last_topimg, R.mipmap.fragment_main_activity_righttop_ing);
                holder.setTextColor(R.id.item_main_activity_last, Color.parseColor("#c09644"));
                holder.setText(R.id.item_main_activity_last, "剩余" + item.lastTime);
            } else {
                holder.setImageResource(R.id.item_main_activity_last_img, R.mipmap.fragment_main_activity_lasttime_end);
                holder.setImageResource(R.id.item_main_activity_last_topimg, R.mipmap.fragment_main_activity_righttop_end);
                holder.setTextColor(R.id.item_main_activity_last, Color.parseColor("#bcbcbc"));
                holder.setText(R.id.item_main_activity_last, item.lastTime);
            }


        }

    }

    public int checkLayout(FragmentMainNews item, int position) {
        return item.itemType;
    }

    /**
     * The empty, error and loading hooks each inflate their layout against parent with
     * attachToRoot false, so the view is returned unattached.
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
