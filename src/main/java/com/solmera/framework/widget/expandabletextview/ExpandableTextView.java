/*
 * Every change to content or needSelf rebuilds the whole spannable text in render: self links are
 * parsed first, web links are parsed in the gaps between them, and then the fold is applied. Link
 * spans send taps to the single listener. The fold span flips expanded and calls render again, so
 * the shown text is always derived from content and the flags.
 */
package com.solmera.framework.widget.expandabletextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solmera.framework.widget.expandabletextview.app.LinkType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text with clickable parts that folds long content. Web links (http/https up to the next space)
 * are LINK_TYPE links; with setNeedSelf(true), "[title](key)" shows "title" as a SELF link whose
 * key is handed to the listener. Content longer than COLLAPSE_LENGTH shows its start and a
 * "全文" link that unfolds it ("收起" folds it again).
 */
public class ExpandableTextView extends TextView {

    public interface OnLinkClickListener {
        void onLinkClickListener(LinkType type, String content, String selfContent);
    }

    /**
     * Counted in built characters, after self links are replaced by their titles, not in raw
     * content length.
     */
    static final int COLLAPSE_LENGTH = 140;
    /**
     * Group 1 is the shown title and group 2 the key; brackets cannot nest, and both parts may be
     * empty.
     */
    private static final Pattern SELF = Pattern.compile("\\[([^\\]]*)\\]\\(([^)]*)\\)");
    /**
     * The match stops only at whitespace, so trailing punctuation such as a comma or bracket
     * becomes part of the link.
     */
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    private String content = "";
    private boolean needSelf;
    private boolean expanded;
    private OnLinkClickListener linkClickListener;
    private int linkColor = Color.parseColor("#2E86C1");

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // New content always starts folded; null is stored as empty text.
        this.content = content == null ? "" : content;
        expanded = false;
        render();
    }

    public void setNeedSelf(boolean needSelf) {
        this.needSelf = needSelf;
        render();
    }

    public void setLinkClickListener(OnLinkClickListener listener) {
        // The listener is only stored here; spans read the field at tap time, so setting it after
        // setContent still works.
        this.linkClickListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = content;
        if (needSelf) {
            Matcher m = SELF.matcher(text);
            int last = 0;
            while (m.find()) {
                // Text between self links still gets web-link parsing; a URL inside a title or key
                // does not.
                appendLinks(builder, text.substring(last, m.start()));
                int start = builder.length();
                builder.append(m.group(1));
                builder.setSpan(new Link(LinkType.SELF, m.group(1), m.group(2)), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                last = m.end();
            }
            appendLinks(builder, text.substring(last));
        } else {
            appendLinks(builder, text);
        }
        // For example, 200 built characters fold to the first 140 followed by ... and 全文, and when
        // expanded show all 200 followed by 收起.
        if (builder.length() > COLLAPSE_LENGTH) {
            if (!expanded) builder.delete(COLLAPSE_LENGTH, builder.length()).append("...");
            int start = builder.length();
            builder.append(expanded ? " 收起" : " 全文");
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The text is rebuilt from content because the folded text has lost its tail.
                    expanded = !expanded;
                    render();
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
        // Taps on ClickableSpan parts only reach onClick with LinkMovementMethod set.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendLinks(SpannableStringBuilder builder, String text) {
        Matcher m = LINK.matcher(text);
        int last = 0;
        while (m.find()) {
            builder.append(text, last, m.start());
            int start = builder.length();
            builder.append(m.group());
            builder.setSpan(new Link(LinkType.LINK_TYPE, m.group(), ""), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = m.end();
        }
        builder.append(text.substring(last));
    }

    private class Link extends ClickableSpan {
        private final LinkType type;
        private final String text;
        private final String self;

        Link(LinkType type, String text, String self) {
            this.type = type;
            this.text = text;
            this.self = self;
        }

        @Override
        public void onClick(View widget) {
            // Taps are dropped when no listener is set; SELF links pass the title and key,
            // LINK_TYPE links pass the URL and an empty string.
            if (linkClickListener != null) linkClickListener.onLinkClickListener(type, text, self);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // All links share one colour and have no underline.
            ds.setColor(linkColor);
            ds.setUnderlineText(false);
        }
    }
}
