// Stand-in for XRecyclerView's com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter: rows
// inflated from the given layouts (checkLayout picks the index) and bound by HelperBindData; a row
// click reaches the OnItemClickListener with the item and its position in the list.
package com.zhouyou.recyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    protected final int[] layoutIds;

    public HelperRecyclerViewAdapter(Context context, int... layoutIds) {
        this(null, context, layoutIds);
    }

    public HelperRecyclerViewAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context);
        this.layoutIds = layoutIds;
    }

    /** Index into the constructor's layouts for this item; 0 by default. */
    public int checkLayout(T item, int position) {
        return 0;
    }

    protected abstract void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item);

    @Override
    public int getItemViewType(int position) {
        return checkLayout(getData(position), position);
    }

    @Override
    public HelperRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelperRecyclerViewHolder(mLInflater.inflate(layoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(final HelperRecyclerViewHolder holder, final int position) {
        final T item = getData(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, item, position);
            }
        });
        HelperBindData(holder, position, item);
    }
}
