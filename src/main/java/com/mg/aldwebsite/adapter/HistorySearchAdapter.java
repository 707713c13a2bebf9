/*
 * Lists past search strings, each with a delete control that reports its row position to a
 * listener set from outside. The listener field uses the RvItemOnclickListener type from
 * BaseRecycleAdapter.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mg.aldwebsite.R;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

public class HistorySearchAdapter extends HelperStateRecyclerViewAdapter<String> {
    private Context context;

    public HistorySearchAdapter(Context context) {
        super(context, R.layout.item_history_search);
        this.context = context;
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, String item) {
        holder.setText(R.id.history_search_content, item);
        // The position passed on is the one captured at this bind, so the list must be rebound
        // after a change for positions to stay current. If no listener is registered, a click does
        // nothing.
        holder.getView(R.id.distory_search_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRvItemOnclickListener != null) {
                    mRvItemOnclickListener.RvItemOnclick(position);
                }
            }
        });
    }

    /**
     * Null until setRvItemOnclickListener is called. It is read when a click happens, so setting
     * it later also affects rows that are already bound.
     */
    protected BaseRecycleAdapter.RvItemOnclickListener mRvItemOnclickListener;

    public BaseRecycleAdapter.RvItemOnclickListener getRvItemOnclickListener() {
        return mRvItemOnclickListener;
    }

    public void setRvItemOnclickListener(BaseRecycleAdapter.RvItemOnclickListener mRvItemOnclickListener) {
        this.mRvItemOnclickListener = mRvItemOnclickListener;
    }

    public interface RvItemOnclickListener {
        public void RvItemOnclick(int position);
    }

    /**
     * The state hooks inflate the shared layouts against parent without attaching them.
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
