/*
 * Parses timestamps that carry milliseconds and an RFC 822 zone offset, such as
 * 2016-06-01T14:50:43.686+0800, into a Date or into epoch milliseconds.
 */
package com.nd.hy.android.hermes.assist.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IsoDateUtils {

    public static Date parseDate(String str) {
        Date date = null;

        // Empty input and parse failures both yield null.
        if (!TextUtils.isEmpty(str)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            try {
                date = format.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static long parseMillis(String str) {
        long millis = 0;

        // Empty input and parse failures both yield 0, which cannot be told apart from the epoch.
        if (!TextUtils.isEmpty(str)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            try {
                millis = format.parse(str).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return millis;
    }
}
