/*
 * Callbacks run before a page change with both pages, and after it.
 */
package com.nd.hy.android.reader.core.listener;

public interface PageChangeListener
{
    boolean onBeforePageChanged(int newPage, int oldPage);

    void onAfterPageChanged(int newPage);
}
