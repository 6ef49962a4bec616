/*
 * Reports the outcome of unpacking an offline HTML5 courseware package.
 */
package com.nd.hy.android.platform.course.view.player.reader.html5;

/**
 * 离线 HTML5 课件包的解压结果
 */
public interface LoadCallback {
    /**
     * 解压完成，dir 是解压目录
     */
    void onUnzipped(String dir);

    void onLoadFailed(Throwable throwable);
}
