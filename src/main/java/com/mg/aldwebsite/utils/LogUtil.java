/*
 * Writes debug-level logs, printing "null" for a null message.
 */
package com.mg.aldwebsite.utils;

import android.util.Log;

/**
 * 调试日志，统一走 android.util.Log。
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
