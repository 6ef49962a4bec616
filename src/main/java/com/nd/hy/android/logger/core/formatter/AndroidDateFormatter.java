/*
 * Formats dates with Android's DateFormat using the pattern inherited from DateFormatter, and
 * applies that pattern again on every call.
 */
package com.nd.hy.android.logger.core.formatter;

import android.text.format.DateFormat;

import com.nd.hy.android.logger.core.internal.InternalLogger;

import java.util.Date;

/**
 * 基于@android.text.format.DateFormat实现的日期格式化器
 * <p>
 *     可以利用@android.text.format.DateFormat的格式化字符格式化时间。
 *     相关格式化字符会在@android.text.format.DateFormat的文档中。
 * </p>
 *
 */
public class AndroidDateFormatter extends DateFormatter {

    public AndroidDateFormatter(String pattern){
        super(pattern);
    }

    @Override
    public String format(Date date) {
        String formattedString = "";
        // Any exception from formatting is logged internally and the empty string is returned, so
        // a bad pattern gives empty text instead of an exception.
        try {
            formattedString = (String) DateFormat.format(pattern, date);
        } catch (Exception e) {
            InternalLogger.error("Fail to create date formater. Cause " + e.getMessage());
        }
        return formattedString;
    }

}
