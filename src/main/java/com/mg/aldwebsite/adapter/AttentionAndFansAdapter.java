/*
 * RecyclerView adapter for the follows and fans lists. It binds the avatar, name, badge and
 * signature of each AttentionAndFansBean, and supplies inflated empty, error and loading views so
 * the base adapter can show one of them instead of rows.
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
import com.mg.aldwebsite.bean.AttentionAndFansBean;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

/**
 * Rows of the follows / fans list: avatar, name, VIP or gender badge and signature.
 */
public class AttentionAndFansAdapter extends HelperStateRecyclerViewAdapter<AttentionAndFansBean> {

    public AttentionAndFansAdapter(Context context) {
        super(context, R.layout.item_attention_and_fans);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, AttentionAndFansBean item) {
        // An empty nickname falls back to the uid, so the name line is never left blank.
        viewHolder.setText(R.id.item_attention_nick, XEmptyUtils.isEmpty(item.nickname) ? item.uid : item.nickname);
        // A null signature is shown as empty text, which clears any text left from a recycled row.
        viewHolder.setText(R.id.item_attention_sign, item.signature == null ? "" : item.signature);
        ImageView sexImg = viewHolder.getView(R.id.item_attention_sex);
        // Reset to visible first, because a recycled holder may have been set GONE for a previous
        // row without a badge.
        sexImg.setVisibility(View.VISIBLE);
        // VIP takes precedence over gender. For example, isVip 1 with gender 2 shows the VIP
        // badge, not the woman icon. Gender outside 1 and 2 with no VIP hides the badge.
        if (item.isVip > 0) {
            sexImg.setImageResource(R.drawable.ic_header_v_ii);
        } else if (item.gender == 1) {
            sexImg.setImageResource(R.mipmap.sex_man);
        } else if (item.gender == 2) {
            sexImg.setImageResource(R.mipmap.sex_woman);
        } else {
            sexImg.setVisibility(View.GONE);
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ald_icon)
                .error(R.mipmap.ald_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The app icon shows while the avatar loads and when it fails, including a null avatar.
        Glide.with(mContext).load(item.avatar).apply(options).into((ImageView) viewHolder.getView(R.id.item_attention_avatar));
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        // These three views come from shared layouts and are inflated fresh on each call.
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
