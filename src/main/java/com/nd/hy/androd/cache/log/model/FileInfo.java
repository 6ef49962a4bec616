/*
 * Pairs a log file path with its last-modified time. It is a plain holder with no validation, so
 * either field may be null or zero until it is set.
 */
package com.nd.hy.androd.cache.log.model;

/**
 * 日志文件与其最后修改时间
 */
public class FileInfo {

    private String filePath;

    private long lastModifyTime;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
