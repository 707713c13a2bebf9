/*
 * Sizes views from code: text size in dip units, and layout width or height in pixels.
 */
package com.solmera.framework.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtil {

    public static void setTextSizeForDip(TextView textView, int dip) {
        // COMPLEX_UNIT_DIP makes the size ignore the user's font scale setting, unlike sp units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip);
    }

    /**
     * 设置 View 的宽高（px），传 0 的一边保持不变。
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without a parent may have no params, so a wrap_content pair is created first.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Negative values are skipped as well, so MATCH_PARENT and WRAP_CONTENT cannot be set
        // through this method.
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
