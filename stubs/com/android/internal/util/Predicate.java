package com.android.internal.util;

/**
 * Stand-in for the hidden platform interface com.android.internal.util.Predicate (gone from
 * the android-all used here): a test on one value.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
