/*
 * Builds a download URL by appending a path query value to the prefix from
 * CsManager.getCsDownPreHost().
 */
package com.nd.smartcan.content.utils;

import com.nd.smartcan.content.CsManager;

/**
 * 按远程路径下载的地址：{下载前缀}download?path=...
 */
public class StaticDownUrlBuild {
    private final String mPath;

    public StaticDownUrlBuild(String path) {
        mPath = path;
    }

    public String toDownUrl() {
        // Uri.encode percent-encodes the path but keeps slashes, so a/b c becomes a/b%20c.
        return CsManager.getCsDownPreHost() + "download?path=" + android.net.Uri.encode(mPath, "/");
    }
}
