/*
 * Something that can reload its data when asked.
 */
package com.nd.android.lesson.course.detail;

public interface Refreshable {
    void refresh();
}
