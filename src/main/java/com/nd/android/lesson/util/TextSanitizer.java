/*
 * Stateless helpers around one round trip, both keyed to the ENCODED pattern. sanitize trims text
 * and writes each supplementary character as an uppercase hex reference, and decode turns those
 * references back. needsSanitize and isEncoded let callers skip the work when nothing would
 * change.
 */
package com.nd.android.lesson.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户输入文本的整理：表情等四字节字符（BMP 之外）服务器存不了，
 * 提交前转成 &#x1F600; 形式的字符引用，读取时再还原。
 */
public class TextSanitizer {

    /**
     * Five or six hex digits is exactly the width of supplementary code points, U+10000 to
     * U+10FFFF, so a BMP reference such as &#xA9; is left alone.
     */
    private static final Pattern ENCODED = Pattern.compile("&#x([0-9a-fA-F]{5,6});");

    /**
     * 是否含有需要转换的字符
     */
    public static boolean needsSanitize(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Any surrogate counts, whether paired or lone, since sanitize changes both kinds.
            if (Character.isSurrogate(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 去掉首尾空白，并把 BMP 之外的字符转成字符引用
     */
    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        StringBuilder sb = new StringBuilder(trimmed.length());
        int i = 0;
        while (i < trimmed.length()) {
            // A surrogate pair comes back as one value; a lone surrogate comes back as itself, and
            // the next branch drops it. For "a" followed by U+1F600, i=0 appends 'a', then i=1
            // appends "&#x1F600;" and advances by 2.
            int codePoint = trimmed.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)) {
                sb.append("&#x").append(Integer.toHexString(codePoint).toUpperCase()).append(';');
            } else if (!Character.isSurrogate(trimmed.charAt(i))) {
                sb.append(trimmed.charAt(i));
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    /**
     * 是否含有 sanitize 生成的字符引用
     */
    public static boolean isEncoded(String text) {
        return text != null && ENCODED.matcher(text).find();
    }

    /**
     * 把字符引用还原成原字符
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = ENCODED.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            // Six digits can exceed 0x10FFFF, and such a match is kept as its own text.
            String replacement = Character.isValidCodePoint(codePoint)
                    ? new String(Character.toChars(codePoint)) : matcher.group();
            // quoteReplacement stops $ or \ in the replacement from being read as group
            // references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
