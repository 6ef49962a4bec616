/*
 * Renders a throwable's full printed stack trace as a String.
 */
package com.nd.hy.android.http.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {

    public static String getStackTraceString(Throwable tr) {
        // A null throwable gives an empty string instead of an exception.
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        tr.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

}
