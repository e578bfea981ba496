package com.milavan.middleware.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换工具类
 */
public class TimeUtil {

    /**
     * 获取指定格式的时间字符串
     *
     * @param format
     * @param time
     * @return
     */
    public static String getFormated(String format, long time) {
        // A new SimpleDateFormat per call is never shared across threads. Output uses the default
        // time zone and locale, and an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    /**
     * 获取 MM.dd HH:mm 格式化后的时间字符串
     *
     * @param time
     * @return
     */
    public static String getHourMinute(long time) {
        return getFormated("MM.dd HH:mm", time);
    }

    /**
     * 获取 yyyy-MM-dd 格式化后的时间字符串
     *
     * @param date
     * @return
     */
    public static String getYearMonthDay(Date date) {
        return getFormated("yyyy-MM-dd", date.getTime());
    }

    /**
     * 获取 MM-dd 格式化后的时间字符串
     *
     * @param date
     * @return
     */
    public static String getMonthDay(Date date) {
        return getFormated("MM-dd", date.getTime());
    }

}
