// Stand-in for XRecyclerView's com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter: the item
// list (replace, append, read) and the item click listener.
package com.zhouyou.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<HelperRecyclerViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    protected Context mContext;
    protected LayoutInflater mLInflater;
    protected final List<T> mList = new ArrayList<>();
    protected OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this(null, context);
    }

    public BaseRecyclerViewAdapter(List<T> list, Context context) {
        mContext = context;
        mLInflater = LayoutInflater.from(context);
        if (list != null) mList.addAll(list);
    }

    /** The adapter's own list (later changes to it show after a notify). */
    public List<T> getList() {
        return mList;
    }

    public T getData(int position) {
        return mList.get(position);
    }

    /** Replaces the items with a copy of list. */
    public void setListAll(List<T> list) {
        mList.clear();
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    /** Appends a copy of list after the current items. */
    public void addItemsToLast(List<T> list) {
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
