/*
 * Declares the DBFlow database named CacheLog at version 1. Tables bind to it through the class
 * reference, and the private constructor blocks instances.
 */
package com.nd.hy.androd.cache.log.model;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * 缓存日志的数据库 "CacheLog"
 */
@Database(name = CacheLogDatabase.NAME, version = CacheLogDatabase.VERSION)
public final class CacheLogDatabase {

    public static final String NAME = "CacheLog";

    public static final int VERSION = 1;

    private CacheLogDatabase() {
    }
}
