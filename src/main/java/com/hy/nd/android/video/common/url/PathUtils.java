/*
 * Treats a path as absolute only when it begins with a slash.
 */
package com.hy.nd.android.video.common.url;

public class PathUtils {

    public static boolean isAbsolutePath(String path) {
        return path.startsWith("/");
    }

}
