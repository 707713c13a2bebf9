/*
 * Writes error-level logs, printing "null" for a null message.
 */
package com.mg.aldwebsite.utils;

import android.util.Log;

/**
 * 错误日志，走 android.util.Log。
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
