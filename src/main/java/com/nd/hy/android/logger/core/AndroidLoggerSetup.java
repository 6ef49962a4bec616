/*
 * Configures logging from a properties file in the app's assets, filling the shared
 * LoggerBase.config. initialize runs in a fixed order: the global switch, every appender, the
 * namespace switches, the root category, then each named category with root as its parent.
 * Appenders are built by reflection from their class name and configured through matching setters
 * or a pattern layout. Most configuration faults surface as ConfigException.
 */
package com.nd.hy.android.logger.core;

import android.content.Context;

import com.nd.hy.android.logger.core.appender.Appender;
import com.nd.hy.android.logger.core.appender.AppenderRegistry;
import com.nd.hy.android.logger.core.exceptions.ConfigException;
import com.nd.hy.android.logger.core.internal.InternalLogger;
import com.nd.hy.android.logger.core.layout.PatternLayout;
import com.nd.hy.android.logger.core.platform.AndroidPlatform;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 读取 assets/hy_logger.properties 完成日志配置：
 * <pre>
 * enabled=true
 * root.level=DEBUG
 * root.appenders=FILE,DB
 * appender.FILE.class=...FileDateSizeAppender 的子类
 * appender.FILE.&lt;属性&gt;=值        （调用 set&lt;属性&gt;，参数为 String/int/long/boolean）
 * appender.FILE.pattern=%d %p %c - %m%n
 * category.&lt;命名空间&gt;.level / .appenders / .additive
 * namespace.&lt;命名空间&gt;.enabled=true|false
 * </pre>
 * 没有配置文件时不输出日志。
 */
public class AndroidLoggerSetup {

    /**
     * Opened through the AssetManager, so the file must sit at the root of assets.
     */
    static final String CONFIG_FILE = "hy_logger.properties";

    public void initialize(Context context) {
        AndroidPlatform.setContext(context);
        Properties properties = load(context);
        // With no file, the config is left untouched apart from the platform context set above.
        if (properties == null) {
            InternalLogger.warn("No " + CONFIG_FILE + ", logging is off.");
            return;
        }
        LoggerConfig config = LoggerBase.config;
        // A missing key means enabled; any value other than "true", ignoring case, disables
        // logging, so "yes" gives false.
        config.setEnabled(Boolean.parseBoolean(properties.getProperty("enabled", "true")));
        for (String key : properties.stringPropertyNames()) {
            // All appenders are registered before any category is set up, so when applyCategory
            // calls getAppenders every named appender is already in AppenderRegistry.
            if (key.startsWith("appender.") && key.endsWith(".class")) {
                // Example: "appender.FILE.class" yields the name "FILE".
                String name = key.substring("appender.".length(), key.length() - ".class".length());
                AppenderRegistry.register(createAppender(name, properties));
            }
        }
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith("namespace.") && key.endsWith(".enabled")) {
                // Example: "namespace.net.enabled" yields "net".
                String namespace = key.substring("namespace.".length(), key.length() - ".enabled".length());
                config.setNamespaceEnabled(namespace, Boolean.parseBoolean(properties.getProperty(key)));
            }
        }
        applyCategory(config.getRootCategory(), "root", properties);
        for (String key : properties.stringPropertyNames()) {
            // A category exists only if it has a .level key; one given only .appenders or
            // .additive is ignored. Example: "category.db.level" yields "db".
            if (key.startsWith("category.") && key.endsWith(".level")) {
                String name = key.substring("category.".length(), key.length() - ".level".length());
                LogCategory category = new LogCategory();
                category.setName(name);
                category.setParent(config.getRootCategory());
                applyCategory(category, "category." + name, properties);
                config.addCategory(category);
            }
        }
    }

    private static void applyCategory(LogCategory category, String prefix, Properties properties) {
        // Missing or unknown level names return null and leave the category's current level in
        // place.
        Level level = Level.getLevel(properties.getProperty(prefix + ".level"));
        if (level != null) {
            category.setLevel(level);
        }
        String appenders = properties.getProperty(prefix + ".appenders");
        if (appenders != null && appenders.trim().length() > 0) {
            // Example: " FILE , DB" becomes {"FILE", "DB"}; a blank value keeps the current
            // appender names.
            String[] names = appenders.split(",");
            for (int i = 0; i < names.length; i++) {
                names[i] = names[i].trim();
            }
            category.setAppenderNames(names);
        }
        String additive = properties.getProperty(prefix + ".additive");
        if (additive != null) {
            category.setAdditive(Boolean.parseBoolean(additive));
        }
        category.getAppenders();
    }

    private static Appender createAppender(String name, Properties properties) {
        String prefix = "appender." + name + ".";
        String className = properties.getProperty(prefix + "class");
        Appender appender;
        try {
            // The cast sits inside the try, so a class that is not an Appender also becomes a
            // ConfigException.
            appender = (Appender) Class.forName(className.trim()).newInstance();
        } catch (Exception e) {
            throw new ConfigException("Cannot create appender " + name + " of " + className, e);
        }
        appender.setName(name);
        for (String key : properties.stringPropertyNames()) {
            // The prefix ends with a dot, so keys for FILE2 are never applied to FILE; keys are
            // visited in no set order.
            if (!key.startsWith(prefix) || key.equals(prefix + "class")) {
                continue;
            }
            String property = key.substring(prefix.length());
            String value = properties.getProperty(key).trim();
            // A pattern value installs a new PatternLayout; every other key goes to a setter.
            if ("pattern".equals(property)) {
                PatternLayout layout = new PatternLayout();
                layout.setPattern(value);
                appender.setLayout(layout);
            } else {
                setProperty(appender, property, value);
            }
        }
        return appender;
    }

    private static void setProperty(Object target, String property, String value) {
        // Example: "maxSize" becomes "setMaxSize"; an empty property name makes charAt throw
        // StringIndexOutOfBoundsException.
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        // Searches the class and then its superclasses, including non-public declared methods. The
        // first one-argument setter with a supported parameter type wins, and other overloads are
        // skipped.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (!method.getName().equals(setter) || method.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> type = method.getParameterTypes()[0];
                Object arg;
                if (type == String.class) {
                    arg = value;
                } else if (type == int.class) {
                    // Parsing happens outside the try, so "10KB" for an int setter throws
                    // NumberFormatException rather than ConfigException.
                    arg = Integer.parseInt(value);
                } else if (type == long.class) {
                    arg = Long.parseLong(value);
                } else if (type == boolean.class) {
                    arg = Boolean.parseBoolean(value);
                } else {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(target, arg);
                    return;
                } catch (Exception e) {
                    throw new ConfigException("Cannot set " + property + " of " + target.getClass().getName(), e);
                }
            }
        }
        // Reached when no setter of that name takes a String, int, long or boolean.
        throw new ConfigException("No property " + property + " in " + target.getClass().getName());
    }

    private static Properties load(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            // Any IOException, including a missing file, makes initialize treat logging as off.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // 已读完
                }
            }
        }
    }
}
