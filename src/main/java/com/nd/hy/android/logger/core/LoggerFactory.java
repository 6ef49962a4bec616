/*
 * Creates loggers for namespaces once the backend reports it is available; otherwise getLogger
 * returns a NoOpLogger. Each call picks a category by exact name, then by longest name prefix,
 * then falls back to root. It sets the category's additive flag from the namespace switch for the
 * category's name, resolves its appenders and returns a new CategoryLogger. The root logger is
 * built at class load over the root category with an empty namespace, whether or not the backend
 * is available.
 */
package com.nd.hy.android.logger.core;

import com.nd.hy.android.logger.core.internal.InternalLogger;
import com.nd.hy.android.logger.core.support.LoggerBackend;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 日志记录器构造工厂.
 */
public final class LoggerFactory {
    // 状态标志
    static volatile boolean initialized;

    // 后端
    static LoggerBackend backend = new LoggerBackend();

    // 根记录器
    static LoggerBase rootLogger;

    static {
        initialized = false;
        // Any exception while probing the backend leaves logging off with only a warning.
        try {
            initialized = backend.isAvailable();
        }
        catch (Exception exp) {
            InternalLogger.warn(exp.getMessage());
            initialized = false;
        }

        rootLogger = createRootLogger();
    }

    public static synchronized LoggerBase getLogger(String namespace) {
        if (!initialized) {
            return new NoOpLogger();
        }

        // 找到需要记录的日志分组
        LoggerConfig config = LoggerBase.config;
        LogCategory category = findCategory(config, namespace);
        // This changes the shared category, so it affects every logger already built over it. A
        // category with a null name becomes non-additive, since isNamespaceEnabled returns false
        // for null.
        category.setAdditive(config.isNamespaceEnabled(category.getName()));

        // 完成日志所有Appender的初始化
        category.getAppenders();

        // 完成CategoryLogger的构造
        LoggerBase logger = new CategoryLogger(category, namespace);
        return logger;
    }

    public static LoggerBase getRootLogger() {
        return rootLogger;
    }

    private static LoggerBase createRootLogger() {
        LoggerConfig config = LoggerBase.config;
        LoggerBase logger = new CategoryLogger(config.getRootCategory(), "");
        return logger;
    }

    private static LogCategory findCategory(LoggerConfig config, String namespace) {
        // 首先查找与namespace相同的Category，找到时直接返回该Category
        // 否则查找与namespace前缀匹配最长的Category
        // 如果都没有找回到，则返回root category
        LogCategory category = config.getCategory(namespace);
        if (null == category) {
            category = findCategoryByPrefix(config, namespace);
        }
        if (null == category) {
            category = config.getRootCategory();
        }
        return category;
    }

    private static LogCategory findCategoryByPrefix(LoggerConfig config, String namespace) {
        String qualifiedName = null;
        LogCategory qualifiedCategory = null;

        Map<String, LogCategory> categories = config.getCategories();
        for (Iterator<Entry<String, LogCategory>> itor = categories.entrySet().iterator(); itor.hasNext();) {
            Entry<String, LogCategory> entry = itor.next();
            String name = entry.getKey();
            // Plain startsWith, so category a matches namespace ab; the longest matching name
            // wins, so a.b beats a for a.b.c.
            if (namespace.startsWith(name) && (qualifiedName == null || qualifiedName.length() < name.length())) {
                qualifiedName = name;
                qualifiedCategory = entry.getValue();
            }
        }

        return qualifiedCategory;
    }
}
