/*
 * Builds a download URL by appending the UUID's standard string form as a dentryId query value to
 * the prefix from CsManager.getCsDownPreHost().
 */
package com.nd.smartcan.content.utils;

import com.nd.smartcan.content.CsManager;

import java.util.UUID;

/**
 * 按目录项 ID 下载的地址：{下载前缀}download?dentryId=...
 */
public class RangeDownUrlBuild {
    private final UUID mDentryId;

    public RangeDownUrlBuild(UUID dentryId) {
        mDentryId = dentryId;
    }

    public String toDownUrl() {
        // A null id is joined as the text null.
        return CsManager.getCsDownPreHost() + "download?dentryId=" + mDentryId;
    }
}
