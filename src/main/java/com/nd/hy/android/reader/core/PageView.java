/*
 * Page navigation and scaling contract that a renderer implements and the reader drives.
 */
package com.nd.hy.android.reader.core;

import com.nd.hy.android.reader.core.model.ScaleMode;

/**
 * 显示文档页面的视图：页码、翻页和缩放
 */
public interface PageView {
    int getPageNumber();

    int getPageCount();

    void gotoPage(int pageNumber);

    void setScale(float scale);

    void setScale(ScaleMode mode);
}
