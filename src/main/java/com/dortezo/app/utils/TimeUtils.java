/*
 * Formats Unix timestamps given as decimal strings of seconds into date text, each getTime variant
 * using its own SimpleDateFormat pattern in the device's default time zone and locale.
 */
package com.dortezo.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 始终返回空字符串
     *
     * @return
     */
    public static String getTimeNow() {
        return "";
    }

    /**
     * 时间戳转换成：年-月
     */
    public static String getTime(String tString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        // Long.valueOf throws NumberFormatException for null or non-numeric text, which reaches
        // the caller; the same holds in every variant.
        long itime = Long.valueOf(tString);
        // Seconds become milliseconds, e.g. "86400" gives 86400000 ms, which in UTC formats as
        // 1970-01.
        return format.format(new Date(itime * 1000L));
    }

    /**
     * 格式为yyyy-MM-dd HH:mm:ss
     */
    public static String getTime2(String tString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long itime = Long.valueOf(tString);
        return format.format(new Date(itime * 1000L));
    }


    /**
     * 格式为yyyy-MM-dd
     */
    public static String getTime3(String tString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long itime = Long.valueOf(tString);
        return format.format(new Date(itime * 1000L));
    }


    /**
     * 格式为 yyyy年MM月dd HH:mm:ss
     */
    public static String getTime4(String tString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd HH:mm:ss");
        long itime = Long.valueOf(tString);
        return format.format(new Date(itime * 1000L));
    }

}
