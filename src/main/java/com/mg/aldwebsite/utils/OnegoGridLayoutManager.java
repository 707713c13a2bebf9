/*
 * A GridLayoutManager built from a context and span count only.
 */
package com.mg.aldwebsite.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 列表统一使用的 GridLayoutManager（spanCount 1 即普通竖向列表）。
 */
public class OnegoGridLayoutManager extends GridLayoutManager {

    public OnegoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
