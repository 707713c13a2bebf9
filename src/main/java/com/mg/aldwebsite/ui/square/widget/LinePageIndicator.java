/*
 * Draws a row of page marks under a horizontally scrolling RecyclerView. The page count comes from
 * the adapter's item count divided by rows times pageColumn, rounded up. The current page comes
 * from the scroll listener added in setRecyclerView, and it redraws on each scroll.
 */
package com.mg.aldwebsite.ui.square.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines under a paged horizontal grid, one per page, the current page's line dark.
 * Pages are columns/pageColumn; the grid's span count is its rows.
 */
public class LinePageIndicator extends View {

    private RecyclerView recyclerView;
    private int pageColumn = 1;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePageIndicator(Context context) {
        super(context);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageColumn(int pageColumn) {
        // The floor of 1 keeps perPage above zero in getPageCount as long as the span count is
        // positive.
        this.pageColumn = Math.max(1, pageColumn);
        invalidate();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int width = rv.getWidth();
                if (width > 0) {
                    // Treats one page as exactly the RecyclerView's width. With width 1000 and
                    // offset 1600, 1.6 rounds to page 2.
                    currentPage = Math.round(rv.computeHorizontalScrollOffset() / (float) width);
                    invalidate();
                }
            }
        });
    }

    public int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) return 0;
        int rows = 1;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            rows = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
        int perPage = rows * pageColumn;
        // This is a ceiling division. With 2 rows and pageColumn 4, perPage is 8, and 17 items
        // give (17 + 7) / 8 = 3 pages.
        return (recyclerView.getAdapter().getItemCount() + perPage - 1) / perPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pages = getPageCount();
        // With no adapter or only one page, nothing is drawn.
        if (pages <= 1) return;
        float density = getResources().getDisplayMetrics().density;
        float line = 16 * density;
        float gap = 6 * density;
        // Centres the row. At density 1, three pages span 3·16 + 2·6 = 60 px, so on a 300 px view
        // the first line starts at 120.
        float start = (getWidth() - (pages * line + (pages - 1) * gap)) / 2;
        paint.setStrokeWidth(3 * density);
        for (int i = 0; i < pages; i++) {
            paint.setColor(i == currentPage ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
            float x = start + i * (line + gap);
            canvas.drawLine(x, getHeight() / 2f, x + line, getHeight() / 2f, paint);
        }
    }
}
