/*
 * Parses a format string once, at construction, into an ordered list of parts and replays that
 * list for each message. The parts are literal strings, PatternDateFormatter objects for %d, and
 * Character codes for the other fields; convert appends each one in turn.
 */
package com.nd.hy.android.logger.core.converter;

import com.nd.hy.android.logger.core.LogMessage;
import com.nd.hy.android.logger.core.formatter.DateFormatter;
import com.nd.hy.android.logger.core.formatter.PatternDateFormatter;
import com.nd.hy.android.logger.core.util.LogConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 按格式串输出日志：%d{日期格式} 时间（默认 yyyy-MM-dd HH:mm:ss.SSS），%p 级别，%t 线程，%c 命名空间，
 * %C 类名，%m 消息，%e 异常堆栈，%n 换行，%% 百分号，其他字符原样输出
 */
public class PatternConverter {

    /**
     * Order matches the pattern: Strings are literal text, DateFormatter instances are dates, and
     * Characters are field codes.
     */
    private final List<Object> parts = new ArrayList<Object>();

    public PatternConverter(String pattern) {
        // A null pattern falls back to the message followed by a line separator.
        parse(pattern == null ? "%m%n" : pattern);
    }

    public String convert(LogMessage message) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof DateFormatter) {
                // A message without a date adds nothing for %d.
                sb.append(message.getDate() == null ? "" : ((DateFormatter) part).format(message.getDate()));
            } else if (part instanceof Character) {
                appendField(sb, (Character) part, message);
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private void appendField(StringBuilder sb, char field, LogMessage message) {
        switch (field) {
            case 'p':
                sb.append(message.getLevel());
                break;
            case 't':
                sb.append(message.getThreadName());
                break;
            case 'c':
                sb.append(message.getNamespace());
                break;
            case 'C':
                sb.append(message.getClassName());
                break;
            case 'm':
                sb.append(message.getMessage());
                break;
            case 'n':
                sb.append(LogConstants.lineSeparator);
                break;
            case 'e':
                if (message.getThrowableInfo() != null && message.getThrowableInfo().getThrowable() != null) {
                    StringWriter writer = new StringWriter();
                    message.getThrowableInfo().getThrowable().printStackTrace(new PrintWriter(writer));
                    // Appends the full stack trace as printStackTrace prints it; nothing is added
                    // when there is no throwable.
                    sb.append(writer);
                }
                break;
            default:
                // Unknown codes are echoed back, so %x in the pattern prints %x.
                sb.append('%').append(field);
                break;
        }
    }

    /**
     * For "%d{HH:mm} [%p] %m%n" the parts become a date formatter for HH:mm, " [", 'p', "] ", 'm'
     * and 'n'.
     */
    private void parse(String pattern) {
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            // A lone % at the end of the pattern is kept as literal text.
            if (c != '%' || i + 1 >= pattern.length()) {
                text.append(c);
                i++;
                continue;
            }
            char field = pattern.charAt(i + 1);
            i += 2;
            // %% adds a percent sign to the current literal run instead of creating a new part.
            if (field == '%') {
                text.append('%');
                continue;
            }
            // Flushes pending literal text, so it keeps its place before the field.
            if (text.length() > 0) {
                parts.add(text.toString());
                text.setLength(0);
            }
            if (field == 'd') {
                String datePattern = "yyyy-MM-dd HH:mm:ss.SSS";
                // Without a closing brace, the default date format is used and the brace is then
                // read as literal text.
                if (i < pattern.length() && pattern.charAt(i) == '{') {
                    int end = pattern.indexOf('}', i);
                    if (end > i) {
                        datePattern = pattern.substring(i + 1, end);
                        i = end + 1;
                    }
                }
                parts.add(new PatternDateFormatter(datePattern));
            } else {
                parts.add(field);
            }
        }
        if (text.length() > 0) {
            parts.add(text.toString());
        }
    }
}
