package com.mg.aldwebsite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

/**
 * The video page's scroll view (its owner watches touches to find the bottom). A NestedScrollView, so that its
 * wrap_content lists lay out all their rows (a plain ScrollView measures them against the space on screen).
 */
public class MyScrollView extends NestedScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
