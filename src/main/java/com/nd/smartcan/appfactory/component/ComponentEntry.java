/*
 * Holds a component's registration data: namespace, name, entry class, handled events and
 * properties, plus a creation time and a type code. Both constructors funnel into
 * createComponentEntry, which remaps the built-in main component's namespace by appending ".demo".
 * getRealComponentId applies the same remap to a joined id, so both forms agree.
 */
package com.nd.smartcan.appfactory.component;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <P>描述:组建类型</P>
 */
public final class ComponentEntry {
    public String mNamespace;
    public String mName;
    public String mEntryClass;
    public List<HandlerEventInfo> mHandlerEventInfo;
    public Map<String,Object> mPropertyMap;
    public long createTime;
    public int mType;

    /**
     * 已经弃用请使用ConfigBean，有bug不支持多层数据使用
     */
    @Deprecated
    public ComponentEntry(String namespace, String name, String entryClass, String handlerEventInfoKey, String
            propertyKey, List<HandlerEventInfo> data, HashMap<String, String> propertyMap) {
        // Copies the string map into an object-valued map; a null input gives an empty map rather
        // than null.
        Map<String, Object> realPropertyMap = new HashMap<>();
        if (propertyMap != null) {
            realPropertyMap = new HashMap<>();
            Set<String> realPropertyKeys = propertyMap.keySet();
            for (String key : realPropertyKeys) {
                realPropertyMap.put(key, propertyMap.get(key));
            }
        }
        createComponentEntry(namespace, name, entryClass, data, realPropertyMap);
    }

    public ComponentEntry(String namespace, String name, String entryClass, List<HandlerEventInfo>
            data, Map<String,Object> propertyMap) {
        createComponentEntry(namespace, name, entryClass, data, propertyMap);
    }

    private void createComponentEntry(String namespace, String name, String entryClass, List<HandlerEventInfo>
            data, Map<String,Object> propertyMap) {
        // Example: namespace "com.nd.smartcan.appfactory" with name "main_component" becomes
        // namespace "com.nd.smartcan.appfactory.demo". Any other pair, including null values, is
        // kept as given.
        if ("com.nd.smartcan.appfactory".equals(namespace) && "main_component".equals(name)) {
            mNamespace = namespace + ".demo";
            Logger.i("ComponentEntry", "对main组件代码id做特殊处理，加上demo=" + mNamespace);
        } else {
            mNamespace = namespace;
        }
        mName = name;
        mEntryClass = entryClass;
        mHandlerEventInfo = data;
        mPropertyMap = propertyMap;
        // Every new entry starts with a createTime of 0 until it is set.
        createTime = 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 这个函数做一个特殊的id转换，main组件的id需要加上demo
     *
     * @param namespaceName namespace+"."+name
     * @return 真实的组件id
     */
    public static String getRealComponentId(String namespaceName) {

        // Trims before comparing, so " com.nd.smartcan.appfactory.main_component " also maps to
        // "com.nd.smartcan.appfactory.demo.main_component". Any other id, including null or empty,
        // is returned untouched and untrimmed.
        if (!TextUtils.isEmpty(namespaceName) && "com.nd.smartcan.appfactory.main_component".equals(namespaceName
                .trim())) {
            return "com.nd.smartcan.appfactory.demo" + ".main_component";
        }
        return namespaceName;
    }
}
