/*
 * Binds user search results: the name, a badge image and an avatar that Glide loads. Tapping the
 * avatar opens the user centre for that user id. The badge is the VIP icon whenever is_vip is
 * above zero, whatever the sex. Otherwise sex 1 shows the male icon, sex 2 the female icon, and
 * any other value hides the badge.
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
import com.mg.aldwebsite.activity.AldUserCenterActivity;
import com.mg.aldwebsite.bean.SearchUserBean;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

public class SearchUserAdapter extends HelperStateRecyclerViewAdapter<SearchUserBean> {

    public SearchUserAdapter(Context context) {
        super(context, R.layout.item_search_user);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position,
                                  final SearchUserBean item) {
        if (XEmptyUtils.isEmpty(item.getUserName())){
            viewHolder.setText(R.id.item_search_user_username,item.getUserName());
        }else {
            viewHolder.setText(R.id.item_search_user_username,item.getUserName());
        }

        // The badge is made visible first because a recycled holder may still have it hidden from
        // an earlier row with an unknown sex.
        viewHolder.setVisible(R.id.item_search_user_sex,true);
        if (item.getIs_vip() > 0) {
            viewHolder.setImageResource(R.id.item_search_user_sex,R.drawable.ic_header_v_ii);
        } else {
            if (item.getUserSex() == 1) {
                viewHolder.setImageResource(R.id.item_search_user_sex,R.mipmap.sex_man);
            } else if (item.getUserSex() == 2) {
                viewHolder.setImageResource(R.id.item_search_user_sex,R.mipmap.sex_woman);
            } else {
                viewHolder.setVisible(R.id.item_search_user_sex,false);
            }
        }
        // The app icon is both placeholder and error image, so a missing or failing avatar URL
        // still shows an icon. DiskCacheStrategy.ALL caches both the source and the transformed
        // image on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ald_icon)
                .error(R.mipmap.ald_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(item.getUserIcon()).apply(options).into((ImageView)
                viewHolder.getView(R.id.item_search_user_icon));
        // Reads item's user id when the tap happens, using the item captured for this bind.
        viewHolder.getView(R.id.item_search_user_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AldUserCenterActivity.showClass(mContext,item.getUserID());
            }
        });
    }

    @Override
    public int checkLayout(SearchUserBean item, int position) {
        // Every row uses the one layout given in the constructor, so the view type is always 0.
        return 0;
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        // Inflated by the base adapter when it is in its empty, error or loading state, in place
        // of the rows.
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
