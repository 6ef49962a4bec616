/*
 * Null-tolerant string helpers: emptiness and case-insensitive checks, upper-casing with a fixed
 * locale, number parsing with defaults, escaping for regular expressions and for JavaScript string
 * literals, and an MD5 hex digest.
 */
package com.nd.smartcan.commons.util.language;

import java.util.Locale;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** null 或长度为 0 */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String toUpperCase(String str) {
        // Locale.ENGLISH keeps results the same on every device locale, for example for the
        // Turkish dotted i.
        return str == null ? null : str.toUpperCase(Locale.ENGLISH);
    }

    /** 解析失败或为空时返回 0 */
    public static long toLong(String str) {
        return parseStringToLong(str, 0L);
    }

    public static long parseStringToLong(String str, long defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Trims first, so " 42 " gives 42; empty, decimal or out-of-range text gives
            // defaultValue.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseStringToInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Same rules for int: "2147483648" exceeds the int range and gives defaultValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** 转义正则表达式的特殊字符，使字符串可按字面用于 replaceFirst / split */
    public static String escape(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each listed metacharacter gets a backslash, so "a.b" becomes "a\.b" and matches only
            // a literal dot.
            if ("\\^$.|?*+()[]{}".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** 在单引号、双引号、反斜杠前加反斜杠，换行转成 \n，供拼入 JS 字符串 */
    public static String addSlashes(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Tabs and other control characters pass through unchanged.
            switch (c) {
                case '\'':
                case '"':
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /** MD5 摘要的 32 位小写十六进制串 */
    public static String getMD5(byte[] data) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps bytes to 0..255, so a negative byte prints as two hex
                // digits: (byte) -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Only reached if the platform has no MD5 provider; callers then get null.
            return null;
        }
    }
}
