/*
 * Keeps the last shown Toast in a static field so each new message can cancel the one before it.
 */
package com.mg.aldwebsite.widget;

import android.widget.Toast;

import com.mg.aldwebsite.XFrame;

/**
 * 短提示。同一时刻只保留一个 Toast，新的替换旧的。
 */
public class XToast {

    private static Toast toast;

    public static void normal(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(XFrame.getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 取消正在显示的提示（页面退出时调用）。
     */
    public static void reset() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field lets the static reference drop the cancelled Toast.
            toast = null;
        }
    }
}
