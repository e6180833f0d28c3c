/*
 * Formats dates with a new SimpleDateFormat on each call, as yyyy-MM-dd by default, in the default
 * time zone and locale.
 */
package kd.taxc.ttc.common.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 *
 */
public class DateUtils {

    /**
     * 格式化为 yyyy-MM-dd
     */
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
