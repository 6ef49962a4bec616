/*
 * Stores a PatternConverter built from the configured pattern and leaves format to subclasses,
 * which can read it through getConvertor.
 */
package com.nd.hy.android.logger.core.layout;

import com.nd.hy.android.logger.core.LogMessage;
import com.nd.hy.android.logger.core.converter.PatternConverter;
import com.nd.hy.android.logger.core.support.LayoutFormatter;

/**
 * 日志布局：按格式串（{@link PatternConverter}）输出
 */
public abstract class AbstractLayout implements LayoutFormatter {

    private PatternConverter convertor;

    public void setPattern(String pattern) {
        // A null pattern clears the converter, so getConvertor returns null until a pattern is
        // set.
        this.convertor = pattern == null ? null : new PatternConverter(pattern);
    }

    public PatternConverter getConvertor() {
        return convertor;
    }

    @Override
    public abstract String format(LogMessage message);
}
