// Stand-in for TagLayout's com.dl7.tag.TagView (Rukey7/TagLayout): one tag, a bordered TextView;
// TagLayout reports its clicks through OnTagClickListener.
package com.dl7.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    /** Click on a tag: its position in the layout, its text and the tag mode (always 0 here). */
    public interface OnTagClickListener {
        void onTagClick(int position, String text, int mode);
    }

    public TagView(Context context, String text) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPadding((int) (10 * dp), (int) (4 * dp), (int) (10 * dp), (int) (4 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(12 * dp);
        bg.setColor(Color.WHITE);
        bg.setStroke((int) Math.max(1, dp), Color.LTGRAY);
        setBackground(bg);
    }
}
