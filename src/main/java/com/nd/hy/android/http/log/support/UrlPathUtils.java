package com.nd.hy.android.http.log.support;

/**
 * 路径工具类.
 */
public class UrlPathUtils {

    public static String substringAfter(String separator, String str) {
        if (separator != null && separator.length() >= 0) {
            int pos = str.indexOf(separator);
            return pos == -1 ? "" : str.substring(pos + separator.length());
        } else {
            return "";
        }
    }
}
