/*
 * Builds the empty view and the loading view once, in its constructor, and exposes them as public
 * fields for the hosting view to show.
 */
package com.solmera.framework.widget.emptyview;

import android.content.Context;
import android.view.View;

/**
 * OtherView 的内容提供者：空页面和加载页面两个 View，子类负责创建。
 */
public abstract class OtherHolder {

    public View mEmptyView;
    public View mLoadingView;

    public OtherHolder(Context context) {
        // Both views exist before setRetryListener runs, so it can find the retry control inside
        // them; these abstract calls run before any subclass field initialisers.
        mEmptyView = setEmpty(context);
        mLoadingView = setLoading(context);
        setRetryListener();
    }

    public abstract View setEmpty(Context context);

    public abstract View setLoading(Context context);

    public abstract void setRetryListener();

    public abstract void setLoadingAnim(boolean isLoading);

    /**
     * 在空页面和加载页面里按 id 查找子 View，找不到返回 null。
     */
    public View getChildView(int id) {
        // The empty view is searched first, so an id found in both views returns the empty view's
        // child.
        View view = mEmptyView == null ? null : mEmptyView.findViewById(id);
        if (view == null && mLoadingView != null) {
            view = mLoadingView.findViewById(id);
        }
        return view;
    }
}
