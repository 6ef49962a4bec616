/*
 * One-method contract that renders a log message as text for an appender to write.
 */
package com.nd.hy.android.logger.core.support;

import com.nd.hy.android.logger.core.LogMessage;

/**
 * 把日志格式化为文字
 */
public interface LayoutFormatter {

    String format(LogMessage message);
}
