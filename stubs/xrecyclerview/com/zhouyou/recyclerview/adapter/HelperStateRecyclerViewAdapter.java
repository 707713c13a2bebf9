// Stand-in for XRecyclerView's com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter: a
// HelperRecyclerViewAdapter that can show one loading / empty / error view instead of its rows.
// setState(1) loading, setState(2) empty, setState(3) error; setListAll / addItemsToLast go back to
// the rows (state 0).
package com.zhouyou.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public abstract class HelperStateRecyclerViewAdapter<T> extends HelperRecyclerViewAdapter<T> {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    private static final int TYPE_STATE = 200000;

    private int state = STATE_NORMAL;

    public HelperStateRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public HelperStateRecyclerViewAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    public abstract android.view.View getEmptyView(ViewGroup parent);

    public abstract android.view.View getErrorView(ViewGroup parent);

    public abstract android.view.View getLoadingView(ViewGroup parent);

    public void onBindEmptyViewHolder(HelperRecyclerViewHolder holder) {
    }

    public void onBindErrorViewHolder(HelperRecyclerViewHolder holder) {
    }

    public void onBindLoadingViewHolder(HelperRecyclerViewHolder holder) {
    }

    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    public int getState() {
        return state;
    }

    /** True while one of the state views is shown instead of the rows. */
    public boolean isStateView() {
        return state != STATE_NORMAL;
    }

    @Override
    public void setListAll(List<T> list) {
        state = STATE_NORMAL;
        super.setListAll(list);
    }

    @Override
    public void addItemsToLast(List<T> list) {
        state = STATE_NORMAL;
        super.addItemsToLast(list);
    }

    @Override
    public int getItemCount() {
        return state == STATE_NORMAL ? super.getItemCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return state == STATE_NORMAL ? super.getItemViewType(position) : TYPE_STATE + state;
    }

    @Override
    public HelperRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_STATE + STATE_LOADING:
                return new HelperRecyclerViewHolder(getLoadingView(parent));
            case TYPE_STATE + STATE_EMPTY:
                return new HelperRecyclerViewHolder(getEmptyView(parent));
            case TYPE_STATE + STATE_ERROR:
                return new HelperRecyclerViewHolder(getErrorView(parent));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(HelperRecyclerViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_STATE + STATE_LOADING:
                onBindLoadingViewHolder(holder);
                break;
            case TYPE_STATE + STATE_EMPTY:
                onBindEmptyViewHolder(holder);
                break;
            case TYPE_STATE + STATE_ERROR:
                onBindErrorViewHolder(holder);
                break;
            default:
                super.onBindViewHolder(holder, position);
        }
    }
}
