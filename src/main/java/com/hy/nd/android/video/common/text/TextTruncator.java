/*
 * Caps a string at maxLen characters and replaces null or empty input with the literal text
 * "null".
 */
package com.hy.nd.android.video.common.text;

import android.text.TextUtils;

/**
 * 切断字符串工具类
 */
public class TextTruncator {

    public static String truncate(int maxLen, String str) {
        if (TextUtils.isEmpty(str)) {
            str = "null";
        } else if (str.length() > maxLen) {
            str = str.substring(0, maxLen);
        }
        return str;
    }
}
