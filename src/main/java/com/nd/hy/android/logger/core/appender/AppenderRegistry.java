/*
 * Keeps appenders in a static concurrent map keyed by name, shared by every caller in the process.
 */
package com.nd.hy.android.logger.core.appender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按名字登记的 Appender
 */
public final class AppenderRegistry {

    private static final Map<String, Appender> APPENDERS = new ConcurrentHashMap<String, Appender>();

    private AppenderRegistry() {
    }

    public static void register(Appender appender) {
        // A second appender with the same name replaces the first; a null name fails, because
        // ConcurrentHashMap rejects null keys.
        APPENDERS.put(appender.getName(), appender);
    }

    /**
     * @return 该名字的 Appender，没有时为 null
     */
    public static Appender find(String name) {
        return name == null ? null : APPENDERS.get(name);
    }
}
