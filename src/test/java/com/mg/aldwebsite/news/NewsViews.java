package com.mg.aldwebsite.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finding what a screen shows: the texts of its shown views, the view showing a text. */
final class NewsViews {
    private NewsViews() {
    }

    static List<TextView> textViews(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** All shown texts joined by newlines. */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : textViews(root)) sb.append(t.getText()).append('\n');
        return sb.toString();
    }

    /** The shown TextView whose text contains part, or null. */
    static TextView find(View root, String part) {
        for (TextView t : textViews(root)) if (t.getText().toString().contains(part)) return t;
        return null;
    }

    /** The nearest ancestor (or the view itself) with this id. */
    static View ancestor(View v, int id) {
        while (v != null && v.getId() != id) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }
}
