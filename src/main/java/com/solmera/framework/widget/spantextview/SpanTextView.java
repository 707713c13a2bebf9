package com.solmera.framework.widget.spantextview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView whose given word can become a coloured link: setSpanTextLink marks the first place
 * the word occurs in the current text; a tap on it calls the link listener with the word, its
 * position and the link key (other taps go to the view's own click listener).
 */
public class SpanTextView extends TextView {

    public interface onTextLinkClickListener {
        void onTextLinkClick(View linkView, String text, int position, String link);
    }

    private onTextLinkClickListener linkClickListener;

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpanTextLink(final String text, final String link, final boolean underline, final int color) {
        CharSequence current = getText();
        final int position = text == null || text.isEmpty() ? -1 : current.toString().indexOf(text);
        if (position < 0) return;
        SpannableString spannable = new SpannableString(current);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (linkClickListener != null) {
                    linkClickListener.onTextLinkClick(widget, text, position, link);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, position, position + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnTextLinkClickListener(onTextLinkClickListener listener) {
        this.linkClickListener = listener;
    }
}
