package com.mg.aldwebsite.utils;

import android.content.Context;

/**
 * dp to pixels for the screen's density.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
