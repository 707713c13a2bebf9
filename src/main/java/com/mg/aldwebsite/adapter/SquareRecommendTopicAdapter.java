/*
 * Binds recommended topic rows: name, count, optional new and hot markers, and a collect button
 * styled by the topic's collected flag. The empty, error and loading views are the shared
 * loading-state layouts.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.SquareRecommendTopicBean;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

public class SquareRecommendTopicAdapter extends HelperStateRecyclerViewAdapter<SquareRecommendTopicBean> {

    public SquareRecommendTopicAdapter(Context context) {
        super(context, R.layout.item_square_topic);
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

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, SquareRecommendTopicBean item) {
        // Fetches the row from the adapter's list by position instead of using item.
        SquareRecommendTopicBean data = getData(position);
        viewHolder.setText(R.id.item_square_topic_name, data.topicName);
        viewHolder.setText(R.id.item_square_topic_number, data.topicNumber);
        // isNew and isHot are ints: 0 hides the marker and any other value shows it. Both branches
        // are needed because holders are reused.
        if (data.isNew == 0) {
            viewHolder.getView(R.id.item_square_topic_new).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.item_square_topic_new).setVisibility(View.VISIBLE);
        }
        if (data.isHot == 0) {
            viewHolder.getView(R.id.item_square_topic_hot).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.item_square_topic_hot).setVisibility(View.VISIBLE);
        }
        // Collected topics get the attention background, the reply colour and the "collected"
        // label. Others get the login-button background, white text and the "collect" label.
        if (data.topicCollect) {
            viewHolder.getView(R.id.item_square_topic_collect).setBackgroundResource(R.drawable.attention_bg);
            viewHolder.setTextColor(R.id.item_square_topic_collect, mContext.getResources().getColor(R.color.comment_reply));
            viewHolder.setText(R.id.item_square_topic_collect, "已收藏");
        } else {
            viewHolder.getView(R.id.item_square_topic_collect).setBackgroundResource(R.drawable.login_button_bg);
            viewHolder.setTextColor(R.id.item_square_topic_collect, mContext.getResources().getColor(R.color.white));
            viewHolder.setText(R.id.item_square_topic_collect, "收藏");
        }
    }
}
