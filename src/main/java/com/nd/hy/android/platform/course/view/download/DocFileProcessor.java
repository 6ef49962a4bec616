/*
 * Picks the files to download from a resource's file list. process() copies the input and runs
 * three steps in a fixed order: filterQuality, then filterType on its result, then passThrough on
 * that.
 */
package com.nd.hy.android.platform.course.view.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 从资源的多组文件里挑出要下载的：先按质量（或大小）挑选排序，再按类型筛选，最后交给 passThrough
 */
abstract class DocFileProcessor<T> {

    /**
     * Gets the copy made in process(), so it may sort or remove in place without touching the
     * caller's list.
     */
    abstract List<T> filterQuality(List<T> items);

    abstract List<T> filterType(List<T> items);

    abstract List<T> passThrough(List<T> items);

    /**
     * 不改动传入的列表；没有文件时返回空列表
     */
    public List<T> process(List<T> items) {
        if (items == null || items.isEmpty()) {
            return new ArrayList<T>();
        }
        // The copy is made once; each step gets the previous step's output, so type filtering only
        // sees files that passed quality selection.
        return passThrough(filterType(filterQuality(new ArrayList<T>(items))));
    }
}
