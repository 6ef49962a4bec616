/*
 * Concatenates a list of strings with no separator. A null list returns null rather than an empty
 * string.
 */
package com.hy.nd.android.video.common.text;

import java.util.List;

/**
 * 对象连接工具类
 */
public class ListJoiner {

    /**
     * 连接list内容返回字符串
     *
     * @param objects 输入对象
     * @return 返回值
     */
    public static String join(List<String> objects) {

        String str = null;
        if (objects != null) {
            StringBuilder sb = new StringBuilder();
            for (String object : objects) {
                // A null element is appended as "null", so ["a", null] gives "anull".
                sb.append(object);
            }
            str = sb.toString();
        }
        return str;
    }
}
