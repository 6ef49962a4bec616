/*
 * Rewrites a URL's host to an address held in a static map keyed by host name. A ConcurrentHashMap
 * lets any thread call the lookup.
 */
package com.nd.hy.android.hermes.dns;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DNS 缓存：主机名到地址
 */
public final class DnsHandler {

    private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();

    private DnsHandler() {
    }

    /**
     * 查询链接主机的缓存地址
     */
    public static DnsValues fetchDnsCache(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A URL with no host, or a host missing from the map, gives a result with no merged URL.
        String address = host == null ? null : CACHE.get(host);
        if (address == null) {
            return new DnsValues(uri, null);
        }
        // Only the authority is replaced, and the port is kept when one was given. For example, a
        // host with port 8080 becomes the cached address followed by :8080, while the path stays
        // the same.
        return new DnsValues(uri, uri.buildUpon().encodedAuthority(
                uri.getPort() == -1 ? address : address + ":" + uri.getPort()).build().toString());
    }
}
