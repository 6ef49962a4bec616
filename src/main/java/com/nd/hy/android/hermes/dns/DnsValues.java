/*
 * Immutable pair of the parsed original URI and the host-replaced URL. A null merged URL marks a
 * cache miss, which isValid reports.
 */
package com.nd.hy.android.hermes.dns;

import android.net.Uri;

/**
 * 一次 DNS 缓存查询的结果
 */
public class DnsValues {

    private final Uri uri;

    private final String mergeUrl;

    /**
     * Package-private, so only code in this package, such as DnsHandler, creates results.
     */
    DnsValues(Uri uri, String mergeUrl) {
        this.uri = uri;
        this.mergeUrl = mergeUrl;
    }

    /**
     * 缓存中有该主机的地址时为 true
     */
    public boolean isValid() {
        return mergeUrl != null;
    }

    /**
     * @return 主机换成缓存地址后的链接，无效时为 null
     */
    public String getMergeUrl() {
        return mergeUrl;
    }

    /**
     * @return 原链接
     */
    public Uri getUri() {
        return uri;
    }
}
