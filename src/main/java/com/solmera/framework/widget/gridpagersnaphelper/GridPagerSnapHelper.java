/*
 * Implements RecyclerView's SnapHelper hooks. When scrolling stops, findSnapView picks the nearest
 * visible page-start child. After a fling, findTargetSnapPosition picks the page start to reach,
 * and calculateDistanceToFinalSnap gives the pixel offset that brings a view to the start padding.
 * pageSize is recomputed on each call, so changes to row or column apply from the next scroll.
 */
package com.solmera.framework.widget.gridpagersnaphelper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Snaps a horizontal grid (GridLayoutManager, spanCount = rows) page by page, a page being
 * row x column items: a fling moves at most one page, and a stop settles on the nearest page start.
 */
public class GridPagerSnapHelper extends SnapHelper {

    private int row = 1;
    private int column = 1;

    public GridPagerSnapHelper setRow(int row) {
        this.row = row;
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = column;
        return this;
    }

    private int pageSize() {
        // Guards against a zero or negative product, so the modulo and division never divide by
        // zero; 3 rows by 4 columns gives 12.
        return Math.max(1, row * column);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.getPaddingLeft();
        } else {
            out[1] = layoutManager.getDecoratedTop(targetView) - layoutManager.getPaddingTop();
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // Only positions that are multiples of the page size count (0, 12, 24 for 12-item
            // pages); null is returned when none of them is laid out.
            if (child == null || layoutManager.getPosition(child) % pageSize() != 0) continue;
            int distance = Math.abs(layoutManager.canScrollHorizontally()
                    ? layoutManager.getDecoratedLeft(child) - layoutManager.getPaddingLeft()
                    : layoutManager.getDecoratedTop(child) - layoutManager.getPaddingTop());
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View first = layoutManager.getChildAt(0);
        if (first == null) return RecyclerView.NO_POSITION;
        // The page comes from the first attached child: position 15 with 12-item pages is page 1,
        // so a forward fling targets 24 and a backward one targets 12.
        int page = layoutManager.getPosition(first) / pageSize();
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        int target = (forward ? page + 1 : page) * pageSize();
        // Clamped to the last item, so a forward fling from the final page lands on its last
        // position.
        return Math.max(0, Math.min(target, layoutManager.getItemCount() - 1));
    }
}
