/*
 * Shows pictures as square image cells in rows of three. setAdapter rebuilds the cells from the
 * adapter's list and loads each thumbnail through a static loader that all grids share. onMeasure
 * sizes every cell from the available width, and onLayout places the cells by index. A tap passes
 * the cell's index and the adapter's full list to the adapter's onImageItemClick.
 */
package com.mg.aldwebsite.view.ninegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmera.data.repository.http.DefaultValue;
import com.solmera.framework.util.ImageLoadUtils;

import java.util.List;

/**
 * Up to nine pictures in rows of three square cells (a single picture gets a cell two thirds of
 * the width); more than nine are cut to nine. Hidden while the adapter has no pictures.
 */
public class NineGridView extends ViewGroup {

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    public static final int MAX_SIZE = 9;
    private static final int COLUMNS = 3;

    private static ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            new ImageLoadUtils(context).commonDisplayImage(url, imageView, DefaultValue.BACKGROUND);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    };

    private NineGridViewAdapter adapter;
    private final int spacing;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp turned into pixels and truncated, e.g. density 3 gives 12 and density 1.5 gives 6.
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        // Old cells are dropped first, so calling setAdapter again never stacks cells from an
        // earlier list.
        removeAllViews();
        List<ImageInfo> list = adapter == null ? null : adapter.getImageInfo();
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // E.g. twelve pictures give nine cells, though taps still hand over all twelve.
        int count = Math.min(list.size(), MAX_SIZE);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NineGridView.this.adapter.onImageItemClick(getContext(), NineGridView.this, index,
                            NineGridView.this.adapter.getImageInfo());
                }
            });
            addView(imageView);
            imageLoader.onDisplayImage(getContext(), imageView, list.get(i).getThumbnailUrl());
        }
        requestLayout();
    }

    public NineGridViewAdapter getAdapter() {
        return adapter;
    }

    private int cellSize(int width) {
        // A lone picture gets two thirds of the width, e.g. 1000 gives 666. Otherwise width 1000
        // with spacing 12 gives (1000 − 24) / 3 = 325, which leaves one pixel unused at the right
        // edge.
        if (getChildCount() == 1) return width * 2 / 3;
        return (width - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count > 0 && width > 0) {
            int cell = cellSize(width);
            // Rows round up: four pictures need two rows, so the height is 2 × cell plus one
            // spacing.
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height = rows * cell + (rows - 1) * spacing;
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
        }
        // Width comes from the spec size whatever its mode; with no cells or no usable width the
        // height is just the padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int cell = cellSize(width);
        for (int i = 0; i < getChildCount(); i++) {
            // The column is index mod 3 and the row is index / 3, e.g. the fifth cell (index 4)
            // sits in column 1, row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
