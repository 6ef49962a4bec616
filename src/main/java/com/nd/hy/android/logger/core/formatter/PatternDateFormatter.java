/*
 * Formats dates with a SimpleDateFormat that is built once from the pattern in the constructor and
 * then reused for every format() call.
 */
package com.nd.hy.android.logger.core.formatter;

import com.nd.hy.android.logger.core.internal.InternalLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 基于@java.text.SimpleDateFormat实现的日期格式化器
 * <p>
 *     由于使用的是@java.text.SimpleDateFormat实现,所以格式化字符的是基于@java.text.SimpleDateFormat的.
 *     相关格式化字符会在@java.text.SimpleDateFormat的文档中.
 * </p>
 *
 */
public class PatternDateFormatter extends DateFormatter {

    DateFormat formatter;

    public PatternDateFormatter(String pattern){
        super(pattern);
        // An invalid pattern is logged and leaves formatter null instead of failing construction.
        try {
            formatter = new SimpleDateFormat(pattern);
        } catch (Exception e) {
            InternalLogger.error("Fail to create date formater. Cause " + e.getMessage());
        }
    }

    @Override
    public String format(Date date) {
        // With no formatter, format() returns an empty string instead of throwing.
        if( formatter != null ){
            return formatter.format(date);
        }
        return "";
    }

}
