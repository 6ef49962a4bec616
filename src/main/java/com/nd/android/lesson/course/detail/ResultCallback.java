/*
 * Callback that receives a single result of type T once it is ready.
 */
package com.nd.android.lesson.course.detail;

public interface ResultCallback<T> {
    void onResult(T result);
}
