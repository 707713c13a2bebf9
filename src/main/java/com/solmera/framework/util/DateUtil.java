/*
 * Turns a millisecond timestamp into a label relative to the current clock: relative phrases for
 * the last day, and absolute dates for anything older or in the future.
 */
package com.solmera.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 毫秒时间戳转成显示文字：1 分钟内"刚刚"，1 小时内"N分钟前"，1 天内"N小时前"，
     * 否则同年"MM-dd HH:mm"，跨年"yyyy-MM-dd"。
     */
    public static String getStringTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        // The diff >= 0 checks send future timestamps past every relative label to the date
        // formats, so a time 5 minutes ahead prints as MM-dd HH:mm.
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            // Integer division truncates, so 119000 ms gives 1分钟前.
            return diff / MINUTE + "分钟前";
        }
        if (diff >= 0 && diff < DAY) {
            return diff / HOUR + "小时前";
        }
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.CHINA);
        // Years are compared as formatted strings in the default time zone, so a time 2 days back
        // but in the previous calendar year prints as yyyy-MM-dd.
        if (year.format(new Date(now)).equals(year.format(new Date(time)))) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
