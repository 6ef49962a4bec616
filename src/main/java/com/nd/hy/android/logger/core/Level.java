/*
 * Fixed set of six level instances, ordered by an int rank. Because the constructor is private,
 * the constants are the only instances, so they can be compared with ==. getLevel maps
 * configuration names back to these constants.
 */
package com.nd.hy.android.logger.core;

/**
 * 日志级别，由低到高：VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT
 */
public final class Level {

    public static final Level VERBOSE = new Level(2, "VERBOSE");
    public static final Level DEBUG = new Level(3, "DEBUG");
    public static final Level INFO = new Level(4, "INFO");
    public static final Level WARN = new Level(5, "WARN");
    public static final Level ERROR = new Level(6, "ERROR");
    public static final Level ASSERT = new Level(7, "ASSERT");

    private static final Level[] LEVELS = {VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT};

    private final int value;

    private final String name;

    private Level(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * @return 大于 0 表示本级别高于 other，等于 0 表示相同
     */
    public int compare(Level other) {
        // Example: WARN.compare(INFO) is 5 - 4 = 1, so WARN is the higher level.
        return value - other.value;
    }

    /**
     * @return 名字（不分大小写）对应的级别，没有时为 null
     */
    public static Level getLevel(String name) {
        if (name == null) {
            return null;
        }
        for (Level level : LEVELS) {
            // The match trims and ignores case, so " warn " gives WARN; unknown names fall through
            // to null.
            if (level.name.equalsIgnoreCase(name.trim())) {
                return level;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
