/*
 * Keeps one static last-tap record that all callers share; each call overwrites it, so a tap on
 * another id in between resets detection.
 */
package com.solmera.framework.util;

public class VerificationUtils {

    private static long lastClickTime;
    private static int lastClickId;

    /**
     * 同一个 id 在 interval 毫秒内再次点击返回 true（视为连点）。
     */
    public static boolean isFastDoubleClick(long interval, int id) {
        long now = System.currentTimeMillis();
        boolean fast = id == lastClickId && now - lastClickTime < interval;
        lastClickTime = now;
        lastClickId = id;
        return fast;
    }
}
