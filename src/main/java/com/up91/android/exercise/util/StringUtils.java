/*
 * Every member is static and keeps no state. The two validators compile their pattern on each call
 * and use matches(), so the whole input must fit the pattern.
 */
package com.up91.android.exercise.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static string helpers for sorting characters, validating phone and email input and formatting
 * numbers for display.
 */
public class StringUtils {

    /** <br/>标签的长度 */
    private static final int BR_TAG_LENGTH = "<br/>".length();

    /**
     * 按照从小到大的顺序为字符排序
     */
    public static String sortChars(String str) {
        // Bubble sort on a copy of the chars, comparing UTF-16 code units; "cba" gives "abc". A
        // null str throws, an empty one returns "".
        char[] temp = str.toCharArray();
        int count = temp.length;
        // Each pass j moves the largest of temp[0..j] to index j, so the sorted tail grows by one
        // per pass.
        for (int j = count - 1; j > 0; j--) {
            for (int i = 0; i < j; i++) {
                if (temp[i] > temp[i + 1]) {
                    char a = temp[i];
                    temp[i] = temp[i + 1];
                    temp[i + 1] = a;
                }
            }
        }
        return new String(temp);
    }

    /**
     * The pattern constant for mobile phone
     */
    public static final String MOBILE_NUMBER_PATTERN = "1[0-9]{10}";

    /**
     * The pattern constant for email
     */
    public static final String EMAIL_PATTERN = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";

    /**
     * pattern for mobile number
     */
    public static boolean isMobileNumber(String mobile){

        // Null and empty input return false before any pattern is compiled.
        if (TextUtils.isEmpty(mobile))
            return false;
        // The whole string must match: a 1 followed by exactly ten digits, so eleven digits in
        // all.
        Pattern p = Pattern.compile(MOBILE_NUMBER_PATTERN);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * pattern for email
     */
    public static boolean isEmail(String email){
        // Null or empty input returns false before the pattern is compiled.
        if (TextUtils.isEmpty(email))
            return false;
        Pattern p = Pattern.compile(EMAIL_PATTERN);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 格式化数字，正数前加"+"
     */
    public static String formatSigned(int number){
        // The buffer is used only on the positive branch.
        StringBuffer signed = new StringBuffer();
        // Zero and negatives get no added sign: 5 gives "+5", 0 gives "0", -3 gives "-3".
        if (number > 0) {
            signed.append("+");
            signed.append(String.valueOf(number));
            return signed.toString();
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * 根据数字转换为百分比格式
     */
    public static String toPercentString(Object number){
        StringBuffer sb = new StringBuffer();
        // The value is appended as is, so 12.5 gives "12.5%" and null gives "null%".
        sb.append(number).append("%");
        return sb.toString();
    }

}
