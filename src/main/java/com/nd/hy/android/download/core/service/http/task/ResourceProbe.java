/*
 * Deletes the files on disk for one resource: its local path and the same path with .download
 * appended, each removed recursively if it is a directory. A resource with no local path is left
 * untouched.
 */
package com.nd.hy.android.download.core.service.http.task;

import com.nd.hy.android.download.core.data.model.DownloadResource;

import java.io.File;

/**
 * 删除或重下任务时清理一个资源已下载的文件（含未完成的临时文件）
 */
public class ResourceProbe implements Runnable {

    protected DownloadResource resource;

    public ResourceProbe(DownloadResource resource) {
        this.resource = resource;
    }

    @Override
    public void run() {
        String path = resource.getLocalPath();
        if (path == null) {
            return;
        }
        delete(new File(path));
        delete(new File(path + ".download"));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; every delete
     * result is ignored.
     */
    protected static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
