// Stand-in for utilcode's com.blankj.utilcode.util.ToastUtils (AndroidUtilCode): shows a short
// android.widget.Toast on the main thread from any thread, using the application context.
package com.blankj.utilcode.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    private static void show(CharSequence text) {
        Context app = app();
        if (app != null) {
            Toast.makeText(app, text == null ? "null" : text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The running Application, read from the framework's current ActivityThread. */
    static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
