/*
 * Gives RecyclerView lists a base adapter in which a subclass names one row layout through
 * getLayoutId and fills each row in bindData. onCreateViewHolder inflates that layout into a
 * BaseViewHolder, and onBindViewHolder passes the holder and position straight to bindData. The
 * holder caches child views by id, so rebinding a recycled row skips repeated findViewById calls.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A plain list adapter: one layout per row, bindData fills it; a row view's tap can be reported
 * through RvItemOnclickListener.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleAdapter.BaseViewHolder> {

    /**
     * Kept by reference, so later changes to the caller's list show up in getItemCount; a null
     * list gives zero rows.
     */
    protected List<T> datas;
    protected Context context;
    /**
     * Null until setRvItemOnclickListener runs, and nothing in this class calls it, so a subclass
     * must null-check it before reporting a tap.
     */
    protected RvItemOnclickListener mRvItemOnclickListener;

    public BaseRecycleAdapter(List<T> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    protected abstract void bindData(BaseViewHolder holder, int position);

    public abstract int getLayoutId();

    public void setRvItemOnclickListener(RvItemOnclickListener rvItemOnclickListener) {
        this.mRvItemOnclickListener = rvItemOnclickListener;
    }

    public interface RvItemOnclickListener {
        void RvItemOnclick(int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * An id the row lacks caches null, and SparseArray.get returns null for that and for an
         * absent key alike, so such an id is searched again on every call.
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
