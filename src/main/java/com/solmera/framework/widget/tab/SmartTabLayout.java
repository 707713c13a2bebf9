/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager's adapter and keeps the row
 * and the pager in step both ways. setViewPager fills the strip on each call, and each tab's click
 * sets the pager's item. A page change listener that setViewPager registers calls select, which
 * restyles every tab and scrolls the chosen one into view. The strip holds only the TextViews
 * created here, in page order, and select relies on this when it casts by index.
 */
package com.solmera.framework.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tab titles bound to a ViewPager: one tab per page (the adapter's page
 * titles), a tap selects its page, and paging marks the current tab (bold, dark; the rest grey).
 */
public class SmartTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private ViewPager viewPager;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the viewport's width when the tabs together are
        // narrower; each tab keeps its own wrap width.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Old tabs are dropped first, so calling again with another pager does not append to the
        // previous set.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter the strip stays empty, and no listener or selection is set up.
        if (adapter == null) return;
        // 12 dp of horizontal padding converted to pixels; at density 2 (xhdpi) that is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmartTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the pager's current page at once, because onPageSelected fires only on later
        // changes.
        select(viewPager.getCurrentItem());
    }

    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            tab.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        }
        // Scrolls so the chosen tab's left edge sits at the view's left edge, as far as the scroll
        // range allows; a position past the last tab gives null and skips the scroll.
        View current = tabStrip.getChildAt(position);
        if (current != null) smoothScrollTo(current.getLeft(), 0);
    }
}
