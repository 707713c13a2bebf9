// Stand-in for XRecyclerView's com.zhouyou.recyclerview.manager.StateGridLayoutManager: a
// GridLayoutManager on which the loading / empty / error view of a HelperStateRecyclerViewAdapter
// spans the whole row.
package com.zhouyou.recyclerview.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

public class StateGridLayoutManager extends GridLayoutManager {

    private RecyclerView recyclerView;

    public StateGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
                if (adapter instanceof HelperStateRecyclerViewAdapter
                        && ((HelperStateRecyclerViewAdapter) adapter).isStateView()) {
                    return getSpanCount();
                }
                return 1;
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }
}
