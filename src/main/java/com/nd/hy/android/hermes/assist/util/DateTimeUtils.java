/*
 * Converts between millisecond times, Date objects and text in several forms. These include server
 * dates written as Date(millis+offset), ISO timestamps, fixed patterns, relative phrases from
 * resources, Chinese weekday names and playback durations. A new SimpleDateFormat is built on each
 * call, using the device's default time zone unless the method sets GMT+8. normalizeDate and
 * isSameDay send a value through a pattern and back to strip the fields that pattern does not
 * show.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 *
 */
public class DateTimeUtils {

    /**
     * 将日期格式化成指定的格式
     *
     * @param date
     * @param format 如果为空格式为：yyyy-MM-dd HH:mm
     * @return
     */
    public static String formatDate(Date date, String format) {
        if (date == null) {
            return null;
        }
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 解析JSON格式的日期，例如 Date(1420162416797+0800)
     *
     * @param jsonDate json字符串
     * @return
     */
    public static Date parseJsonDate(String jsonDate) {
        long time;
        // Empty input yields the current time, not the epoch.
        if (TextUtils.isEmpty(jsonDate)) {
            time = new Date().getTime();
            return new Date(time);
        }
        // Splitting "Date(1420162416797+0800)" on "(" gives "1420162416797+0800)", and splitting
        // that on "+" leaves "1420162416797" first, so the offset is ignored. A string without "("
        // has no second element and throws.
        String[] dateArray = jsonDate.split("\\(");
        String[] timeArray = dateArray[1].split("\\+");
        time = 0;

        try {
            // Unparseable digits leave time at 0, so the result is the epoch.
            time = Long.parseLong(timeArray[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Date date = new Date(time);
        return date;
    }

    /**
     * 解析JSON格式的日期，转成毫秒数，例如 Date(1420162416797+0800)
     *
     * @param jsonDate json字符串
     * @return
     */
    public static long parseJsonMillis(String jsonDate) {
        // Parses the same way as parseJsonDate, but empty input gives 0 instead of the current
        // time.
        if (TextUtils.isEmpty(jsonDate)) {
            return 0;
        }
        String[] dateArray = jsonDate.split("\\(");
        String[] timeArray = dateArray[1].split("\\+");
        long time = 0;

        try {
            time = Long.parseLong(timeArray[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 解析ISO时间格式，例如 2016-06-01T14:50:43.686Z
     *
     * @param isoTimeString
     * @return
     */
    public static long parseIsoMillis(String isoTimeString) {
        if (TextUtils.isEmpty(isoTimeString)) {
            return 0;
        }
        long result = 0;
        // Everything from the first dot on is dropped, fraction and zone marker included. So
        // "2016-06-01T14:50:43.686Z" is read as 14:50:43 in GMT+8, and a parse failure returns 0.
        String[] timeArray = isoTimeString.split("\\.");
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = df.parse(timeArray[0]);
            result = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析ASP.NET日期，并将日期转成指定格式的字符串
     *
     * @param jsonDate
     * @param format
     * @return
     */
    public static String formatDateString(String jsonDate, String format) {
        // Empty input formats the current time, since parseJsonDate falls back to it. The output
        // uses GMT+8 whatever the device zone.
        Date date = parseJsonDate(jsonDate);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(date);
    }

    /**
     * 格式化日期时间为小时，分钟格式
     *
     * @param dateTime
     * @return
     */
    public static String formatHourMinute(Date dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(dateTime);
    }

    /**
     * 将毫秒数转为指定格式的字符串
     *
     * @param millis  毫秒数
     * @param pattern 格式化参数。如：yyyy-MM-dd HH:mm
     * @return
     * @throws ParseException
     */
    public static String formatMillis(long millis, String pattern) throws ParseException {
        // The date from normalizeDate already has the fields outside the pattern cleared, and it
        // is formatted again with the same pattern.
        Date date = normalizeDate(millis, pattern);
        return formatWithPattern(date, pattern);
    }

    /**
     * 将毫秒数先转成指定格式日期字符串，然后再转成java日期对象
     *
     * @param millis  毫秒数
     * @param pattern 格式化参数。如：yyyy-MM-dd HH:mm
     * @return
     * @throws ParseException
     */
    public static Date normalizeDate(long millis, String pattern) throws ParseException {
        Date date = new Date(millis);
        // Formatting and then parsing with the same pattern zeroes what the pattern omits. With
        // yyyy-MM-dd HH:mm the seconds and milliseconds are dropped; with yyyy-MM-dd the result is
        // local midnight.
        String dateString = formatWithPattern(date, pattern);
        return parseWithPattern(dateString, pattern);
    }

    /**
     * 将java日期对象转为指定格式的字符串
     *
     * @param date
     * @param pattern 格式化参数。如：yyyy-MM-dd HH:mm
     * @return
     */
    public static String formatWithPattern(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String dateString = simpleDateFormat.format(date);
        return dateString;
    }

    /**
     * 将指定格式的字符串转为java日期对象
     *
     * @param str
     * @param pattern 格式化参数。如：yyyy-MM-dd HH:mm
     * @return
     * @throws ParseException
     */
    public static Date parseWithPattern(String str, String pattern) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.parse(str);
    }

    /**
     * 将毫秒数转换成相对时间格式
     */
    public static String formatRelativeTime(Context context, long millis) {
        String result;
        // Times before local midnight today get a full date. Times within one minute of now,
        // future times included, get the just-now string. Times within an hour get a minute count,
        // and the rest of today gets HH:mm.
        long now = Calendar.getInstance().getTimeInMillis();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0); // 24小时
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (millis < cal.getTimeInMillis()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format.format(millis);
        }
        if (millis + 60 * 1000 >= now) {
            return context.getResources().getString(R.string.just_now);
        } else if ( (millis + 60 * 1000 < now) && (millis + 60 * 60 * 1000 >= now)) {
            SimpleDateFormat format = new SimpleDateFormat("mm");
            // The elapsed milliseconds are formatted as a date with pattern mm, and that minute
            // field fills the format_n_minute_before string.
            int formatedMinute = Integer.valueOf(format.format(now - millis));
            return String.format(context.getResources().getString(R.string.format_n_minute_before), formatedMinute);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date date = new Date(millis);
            return sdf.format(date);
        }
    }

    /**
     * 格式化毫米时间显示为指定格式
     *
     * @param millis    毫秒数
     * @param formatStr 字符串格式
     * @return 格式化好的字符串
     */
    public static String formatMillisWithPattern(long millis, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = new Date(millis);
        // Delegates to formatDate, so an empty pattern falls back to yyyy-MM-dd HH:mm.
        return formatDate(date, formatStr);
    }

    /**
     * 获取日期是星期
     *
     * @param dateTime
     * @return
     */
    public static String weekdayName(long dateTime) {
        // Formatting to yyyy-MM-dd and parsing back moves the time to local midnight of the same
        // day. If parsing fails, the calendar keeps the current time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String str = format.format(new Date(dateTime));
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String weekdayName = null;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekdayName = "星期一";
                break;
            case Calendar.TUESDAY:
                weekdayName = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekdayName = "星期三";
                break;
            case Calendar.THURSDAY:
                weekdayName = "星期四";
                break;
            case Calendar.FRIDAY:
                weekdayName = "星期五";
                break;
            case Calendar.SATURDAY:
                weekdayName = "星期六";
                break;
            case Calendar.SUNDAY:
                weekdayName = "星期天";
                break;
        }
        return weekdayName;
    }

    /**
     * 格式播放时间
     * @param sec
     * @return
     */
    public static String formatDuration(long sec) {
        String formatTime;
        // The long is narrowed to int before use. Zero gives 00:00, under an hour gives MM:SS (125
        // gives 02:05), and an hour or more gives HH:MM:SS (3725 gives 01:02:05).
        int mSecond = (int) sec;
        if (mSecond == 0) {
            formatTime = "00:00";
        } else {
            String format;
            if (mSecond / 60 / 60 > 0) {
                format = "%02d:%02d:%02d";
                formatTime = String.format(format, mSecond / 60 / 60, mSecond / 60 % 60, mSecond % 60);
            } else {
                format = "%02d:%02d";
                formatTime = String.format(format, mSecond / 60 % 60, mSecond % 60);
            }

        }
        return formatTime;
    }

    /**
     * Both dates pass through MM-dd and back, which leaves 1970 dates holding only month and day,
     * so equals compares day and month and ignores the year. The argument is parsed by
     * IsoDateUtils.parseDate, and a ParseException yields false.
     */
    public static boolean isSameDay(String todayStr) {
        try {
            Date _now = parseWithPattern(formatMillis(AssistSession.getInstance().getServerTime(), "MM-dd"), "MM-dd");
            Date another = parseWithPattern(formatWithPattern(IsoDateUtils.parseDate(todayStr), "MM-dd"), "MM-dd");
            return _now.equals(another);
        }catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

}
