/*
 * Binds the fuller user search rows: name, signature with a fallback text, VIP or sex badge,
 * avatar and a follow button. The adapter does not follow or unfollow users itself. A tap passes
 * the row's current follow state and user id to the listener given at construction. Once the
 * caller's request succeeds, it calls followSuccess or cancelFollowSuccess. These set is_follow on
 * the matching user and rebind the list, so the button switches style and the next tap reports the
 * new state.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

/**
 * @Describe: 用户更多列表搜索
 */

public class SearchUserMoreAdapter extends HelperStateRecyclerViewAdapter<SearchUserBean> {

    /**
     * Receives follow-button taps; set once in the constructor.
     */
    private OnItemClickListener listener;

    public SearchUserMoreAdapter(Context context, OnItemClickListener listener) {
        super(context, R.layout.item_search_user_more);
        this.listener = listener;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final SearchUserBean item) {
        if (XEmptyUtils.isEmpty(item.getUserName())) {
            viewHolder.setText(R.id.item_search_user_username, item.getUserName());
        } else {
            viewHolder.setText(R.id.item_search_user_username, item.getUserName());
        }
        // An empty signature shows a fixed placeholder line in its place.
        if (XEmptyUtils.isEmpty(item.getDes())) {
            viewHolder.setText(R.id.mTextDescribe,"该用户暂无个性签名");
        }else {
            viewHolder.setText(R.id.mTextDescribe,item.getDes());
        }
        // Same badge rule as the plain search list: VIP wins, then sex 1 or 2, else hidden. It is
        // reset to visible first because holders are recycled.
        viewHolder.setVisible(R.id.item_search_user_sex, true);
        if (item.getIs_vip() > 0) {
            viewHolder.setImageResource(R.id.item_search_user_sex, R.drawable.ic_header_v_ii);
        } else {
            if (item.getUserSex() == 1) {
                viewHolder.setImageResource(R.id.item_search_user_sex, R.mipmap.sex_man);
            } else if (item.getUserSex() == 2) {
                viewHolder.setImageResource(R.id.item_search_user_sex, R.mipmap.sex_woman);
            } else {
                viewHolder.setVisible(R.id.item_search_user_sex, false);
            }
        }
        // A value above zero gives the followed style: the plus image is hidden, the text is grey
        // and the label is the followed string. Otherwise the background is transparent, the image
        // is shown and the text uses the accent colour. Both branches set every property so
        // recycled rows don't mix styles.
        if (item.getIs_follow() > 0) {
            viewHolder.setBackgroundColorRes(R.id.mLayoutFollow, R.drawable.shape_attention_already)
                    .setVisible(R.id.mImageFollow, false).setTextColor(R.id.mTextFollow, ContextCompat.getColor(mContext, R.color.color_999999))
                    .setText(R.id.mTextFollow, mContext.getString(R.string.follow_already));
        } else {
            viewHolder.setBackgroundColorRes(R.id.mLayoutFollow, R.color.transparent)
                    .setVisible(R.id.mImageFollow, true).setTextColor(R.id.mTextFollow, ContextCompat
                    .getColor(mContext, R.color.color_E11552))
                    .setText(R.id.mTextFollow, mContext.getString(R.string.follow));
        }
        viewHolder.getView(R.id.mLayoutFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean tells the listener whether the user is already followed, so it can
                // choose between following and unfollowing.
                listener.onFollow(item.getIs_follow() > 0, item.getUserID());
            }
        });

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ald_icon)
                .error(R.mipmap.ald_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(item.getUserIcon()).apply(options).into((ImageView)
                viewHolder.getView(R.id.item_search_user_icon));
        viewHolder.getView(R.id.item_search_user_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AldUserCenterActivity.showClass(mContext, item.getUserID());
            }
        });
    }

    @Override
    public int checkLayout(SearchUserBean item, int position) {
        return 0;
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


    /**
     * Implemented by the screen that owns the list. isFollow is true when the row was already
     * followed at tap time.
     */
    public interface OnItemClickListener {
        void onFollow(boolean isFollow, String userId);
    }


    /**
     * Scans the current list and marks only the first user whose id equals userId as followed. If
     * no id matches, nothing changes but the list is still redrawn.
     */
    public void followSuccess(String userId) {
        for (int i = 0; i < getList().size(); i++) {
            if (userId.equals(getList().get(i).getUserID())) {
                getList().get(i).setIs_follow(1);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Mirror of followSuccess: sets is_follow to 0 on the first matching user, then redraws every
     * row.
     */
    public void cancelFollowSuccess(String userId) {
        for (int i = 0; i < getList().size(); i++) {
            if (userId.equals(getList().get(i).getUserID())) {
                getList().get(i).setIs_follow(0);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
