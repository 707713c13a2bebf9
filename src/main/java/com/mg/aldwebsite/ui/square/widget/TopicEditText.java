package com.mg.aldwebsite.ui.square.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The publisher's text field. setTags puts the topic (e.g. "#topic#") in front of the text,
 * coloured, with the cursor after it; the publisher sends it as the topic while the text still
 * holds it.
 */
public class TopicEditText extends EditText {

    public TopicEditText(Context context) {
        super(context);
    }

    public TopicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(String tag) {
        SpannableString text = new SpannableString(tag);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#2E86C1")), 0, tag.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
        setSelection(length());
    }
}
