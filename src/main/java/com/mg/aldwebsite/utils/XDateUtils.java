package com.mg.aldwebsite.utils;

import java.util.Calendar;

/**
 * Date helpers.
 */
public class XDateUtils {

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /**
     * The sexagenary (天干地支) name of the calendar year of the given time, e.g. 2024 → 甲辰.
     */
    public static String getChineseZodiac(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int offset = calendar.get(Calendar.YEAR) - 4;
        return GAN[((offset % 10) + 10) % 10] + ZHI[((offset % 12) + 12) % 12];
    }
}
