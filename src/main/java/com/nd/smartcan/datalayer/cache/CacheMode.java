/*
 * Tells CacheProxyDataSource whether paging applies: only listCache can report a next page.
 */
package com.nd.smartcan.datalayer.cache;

/**
 * 缓存方式：列表缓存或详情缓存
 */
public enum CacheMode {
    listCache, detailCache
}
