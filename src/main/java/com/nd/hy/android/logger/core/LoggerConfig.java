/*
 * Holds the logging configuration shared through LoggerBase.config: a root category, named
 * categories keyed by name, and per-namespace on/off switches whose global default is enabled.
 * LoggerFactory reads it to pick a category for a namespace and to set that category's additive
 * flag.
 */
package com.nd.hy.android.logger.core;

import com.nd.hy.android.logger.core.exceptions.ConfigException;
import com.nd.hy.android.logger.core.support.LayoutFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 日志配置类.
 */
public class LoggerConfig {
    private boolean enabled;
    private LayoutFormatter formatter;
    private LogCategory rootCategory; //root分组
    private Map<String, LogCategory> categories; // 分组
    private Map<String, Boolean> namespaceSwitches;  // 命名空间的开关

    public LoggerConfig() {
        this.enabled = true;
        rootCategory = new LogCategory();
        categories = new HashMap<>();
        namespaceSwitches = new HashMap<>();
    }

    public LogCategory getRootCategory() {
        return rootCategory;
    }

    public void setRootCategory(LogCategory category) {
        rootCategory = category;
    }

    public void addCategory(LogCategory category) {
        // Null is rejected; a category with the same name as an existing one replaces it.
        if (null == category) {
            throw new ConfigException("Invalid category which is " + category);
        }

        categories.put(category.getName(), category);
    }

    public LogCategory getCategory(String namespace) {
        return categories.get(namespace);
    }

    /**
     * 设置指定命名空间的开关状态
     * @param namespace 指定的命名空间
     * @param enabled 是否开启
     */
    public void setNamespaceEnabled(String namespace, boolean enabled) {
        namespaceSwitches.put(namespace, enabled);
    }

    /**
     * 判断是否启用指定的命名空间
     */
    public boolean isNamespaceEnabled(String namespace) {
        if (namespace == null) {
            return false;
        }

        String qualified = null;
        Boolean enabled = null;

        for (Iterator<Entry<String, Boolean>> itor = namespaceSwitches.entrySet().iterator(); itor.hasNext();) {
            Entry<String, Boolean> entry = itor.next();
            String name = entry.getKey();
            // The longest matching prefix wins, by plain startsWith. With switches a=false and
            // a.b=true, namespace a.b.c gives true and a.x gives false; ab also matches a.
            if (namespace.startsWith(name) && (qualified == null || qualified.length() < name.length())) {
                qualified = name;
                enabled = entry.getValue();
            }
        }

        // With no matching switch, the global flag set by setEnabled applies.
        return (enabled == null)? this.enabled : enabled.booleanValue();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, LogCategory> getCategories() {
        return categories;
    }

    public LayoutFormatter getFormatter() {
        return formatter;
    }
}
