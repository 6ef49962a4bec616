/*
 * Renders a throwable's printed stack trace, including any causes it prints, into a string cut to
 * at most maxLen characters. A null throwable yields an empty string.
 */
package com.hy.nd.android.video.common.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常解析工具类
 */
public class StackTraceFormatter {

    /**
     * 获取格式化异常
     *
     * @param throwable 异常
     * @param maxLen    最大数
     * @return String 异常
     */
    public static String formatStackTrace(Throwable throwable, int maxLen) {
        String formattedError = "";

        if (throwable != null) {
            StringWriter strWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(strWriter, true);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            strWriter.flush();
            formattedError = strWriter.toString();
            // Keeps only the first maxLen characters. For example, a 500-character trace with
            // maxLen 200 returns its first 200 characters.
            if (formattedError.length() > maxLen) {
                formattedError = formattedError.substring(0, maxLen);
            }
        }
        return formattedError;
    }

}
