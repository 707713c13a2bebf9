/*
 * Shows hot search terms as single-text rows built from item_hot_search, filling each row with the
 * bean's hotContent. The empty, error and loading states of the state adapter use shared layouts.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.HotSearchBean;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

public class HotSearchAdapter extends HelperStateRecyclerViewAdapter<HotSearchBean> {

    public HotSearchAdapter(Context context) {
        super(context, R.layout.item_hot_search);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, HotSearchBean item) {
        holder.setText(R.id.hot_search_content, item.hotContent);
    }


    /**
     * Each state hook inflates its layout against parent to get layout params, but leaves the view
     * unattached.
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
