/*
 * Base for objects that turn a Date into text, using the pattern given at construction.
 */
package com.nd.hy.android.logger.core.formatter;

import java.util.Date;

/**
 * 日期格式化器
 */
public abstract class DateFormatter {

    protected String pattern;

    public DateFormatter(String pattern) {
        this.pattern = pattern;
    }

    public abstract String format(Date date);
}
