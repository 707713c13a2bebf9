/*
 * Static view helpers for the account tests: a depth-first text search over a view tree, a climb
 * from a view to its list row, a read of the latest toast, and typing or clicking by view id on an
 * activity.
 */
package com.mg.aldwebsite.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mg.aldwebsite.AppTestBase;

import org.robolectric.shadows.ShadowToast;

/** View lookups shared by the account tests. */
abstract class AccountTestSupport extends AppTestBase {

    /** The first TextView under root whose text is exactly text, or null. */
    static TextView findText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled or editable texts
        // match as well; children are searched in index order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) that holds v. */
    static View rowOf(View v) {
        // Precondition: v lies inside a RecyclerView; the climb stops at the view whose parent is
        // that list.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
