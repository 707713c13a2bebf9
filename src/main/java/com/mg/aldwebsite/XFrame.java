/*
 * Static holder for the application context, filled once by AldApplication.onCreate.
 */
package com.mg.aldwebsite;

import android.content.Context;
import android.content.res.Resources;

/**
 * 全局 Context 入口，由 AldApplication 在启动时 init。
 */
public class XFrame {

    private static Context context;

    public static void init(Context appContext) {
        // Keeps the application context, not the caller's, so the static field does not pin an
        // Activity. Before init, getResources and getSystemService throw NullPointerException.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static Object getSystemService(String name) {
        return context.getSystemService(name);
    }
}
