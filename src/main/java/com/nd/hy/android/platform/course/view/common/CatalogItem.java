/*
 * One row of the catalog list: a title, the row's data and whether the chapter is expanded, all
 * fixed when the row is built.
 */
package com.nd.hy.android.platform.course.view.common;

/**
 * 目录列表的一行：标题、所带数据（PlatformCatalog 或 PlatformResource）以及章节是否展开
 */
public class CatalogItem<T> {

    private final String title;
    private final T data;
    private final boolean expanded;

    public CatalogItem(String title, T data, boolean expanded) {
        this.title = title;
        this.data = data;
        this.expanded = expanded;
    }

    public String getTitle() {
        return title;
    }

    public T getData() {
        return data;
    }

    /**
     * A new CatalogItem is needed to change the expanded state, since the field is final.
     */
    public boolean isExpanded() {
        return expanded;
    }
}
