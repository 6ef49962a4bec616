/*
 * Returns the part of a name after its last dot.
 */
package com.nd.hy.android.error.log.upload;

import android.text.TextUtils;

public class NameUtil {

    /**
     * 提取文件全名中的非包路径的文件类型名称
     *
     * @param fullName 文件全名
     * @return 非包路径的文件类型名称
     */
    public static String extractSimpleName(String fullName) {
        String simpleName = "";

        try {
            if (!TextUtils.isEmpty(fullName)) {
                // With no dot, lastIndexOf gives -1 and substring(0) returns the whole name;
                // com.example.Foo gives Foo, and null or empty input gives an empty string.
                int lastDotIndex = fullName.lastIndexOf(".");
                simpleName = fullName.substring(lastDotIndex + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simpleName;
    }
}
