/*
 * Makes a shallow ArrayList copy of a list, and returns null for a null list.
 */
package com.nd.android.lesson.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <T> List<T> copyList(List<T> courseCovers) {
        return courseCovers == null ? null : new ArrayList<T>(courseCovers);
    }
}
