/*
 * Formats millisecond timestamps as text, either with a new formatter on each call or with one of
 * the shared SimpleDateFormat constants, which are guarded by locking on the formatter itself.
 */
package com.nd.smartcan.commons.util.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateUtil {
    /** 文件名用的时间戳，如 20160101120000 */
    public static final SimpleDateFormat STR_TIME = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    /** 精确到分钟，如 2016-01-01 12:00 */
    public static final SimpleDateFormat NOW_TIME_MIN = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private DateUtil() {
    }

    /**
     * Builds a formatter per call, so no locking is needed; an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String getDateFormatString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getDateStringFromMillisecond(long millis, SimpleDateFormat format) {
        // SimpleDateFormat is not thread-safe; locking on the instance makes callers that share
        // it, such as STR_TIME, take turns.
        synchronized (format) {
            return format.format(new Date(millis));
        }
    }

    /** 当前时间按格式输出 */
    public static String getDateString(SimpleDateFormat format) {
        return getDateStringFromMillisecond(System.currentTimeMillis(), format);
    }
}
