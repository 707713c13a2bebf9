/*
 * Callbacks through which presenters report failed loads to a view: as text, as an empty-state
 * value, or as a load-more failure.
 */
package com.solmera.data.base;

import com.solmera.framework.widget.emptyview.EmptyEnum;

public interface BaseView {

    /**
     * 加载数据失败
     */
    void loadDataFail(String msg);

    /**
     * 加载数据失败
     */
    void loadDataFail(EmptyEnum emptyEnum);

    /**
     * 加载更多失败
     */
    void loadMoreFail();
}
