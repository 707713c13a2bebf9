/*
 * Tells the load-more footer which layout to inflate and which child view ids in it stand for the
 * loading, failed and finished states.
 */
package com.mg.aldwebsite.base.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.mg.aldwebsite.R;

/**
 * 列表底部的加载更多视图：加载中 / 加载失败（点击重试）/ 没有更多。
 */
public class AdapterLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_adapter_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
