/*
 * Wraps one configuration's property map behind IConfigBean, together with a config id that is
 * passed to the ConfigUtils lookups. The constructor makes sure the map is never null, so later
 * reads and writes use it directly. Plain string reads go through getProperty(key, default), and
 * the bool, int and PageUri accessors build on it. Indexed and map reads go through
 * ConfigUtils.getPropertyObject. A non-null map given to the constructor is stored by reference,
 * so values written by setProperty land in the caller's map too.
 */
package com.nd.smartcan.appfactory.Config.Bean;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置文件解析
 */
public final class ConfigBean implements IConfigBean {
    private Map<String, Object> propertyData = null;
    private String mConfigId = null;

    /**
     * A null map is replaced by an empty HashMap, so lookups fall back to defaults instead of
     * failing.
     */
    public ConfigBean(String configId, Map<String, Object> propertyData) {
        this.mConfigId = configId;
        this.propertyData = propertyData;
        if (this.propertyData == null) {
            this.propertyData = new HashMap<String, Object>();
        }
    }

    @Override
    public String getConfigId() {
        return mConfigId;
    }

    /***
     * 设置值，方便在页面间传值
     *
     * @param key 属性名
     * @param val 属性值
     */
    @Override
    public void setProperty(String key, String val) {
        LogHandler.w("IConfigBean", "setProperty  " + key + "=" + val);
        // Null or empty keys are dropped silently. A null or empty value is still stored, but
        // getProperty treats it as absent and returns the default.
        if (!TextUtils.isEmpty(key)) {
            propertyData.put(key, val);
        }
    }

    /***
     * 获取单一值
     *
     * @param key          查找关键字
     * @param defaultValue 默认值
     * @return
     */
    @Override
    public String getProperty(String key, String defaultValue) {
        // The default is kept unless ConfigUtils reports the key present, the stored value is a
        // String and that String is non-empty. Non-String values such as nested maps also give
        // back the default.
        if (!ConfigUtils.isProEmpty(propertyData, key, mConfigId)) {
            Object value = propertyData.get(key);
            if (value != null && value instanceof String) {
                if (!TextUtils.isEmpty(value.toString())) {
                    defaultValue = value.toString();
                }
            }
        }
        return defaultValue;
    }

    /***
     * 获取单一Group中的值
     *
     * @param key          查找关键字
     * @param defaultValue
     * @return
     */
    @Override
    public String getGroupProperty(String key, String defaultValue) {
        // Reads the entry at index 0 of the group through the indexed lookup, so a null lookup
        // result comes back as an empty string rather than null.
        String value = getProperty(key, 0, defaultValue);
        return value;
    }

    @Override
    public boolean getPropertyBool(String key, boolean defaultValue) {
        boolean result;
        String trueString;

        // The default is turned into "true" or "false" text so that a missing key parses back to
        // it. Any other stored text gives false: " TRUE " trims to TRUE and yields true, while
        // "yes" yields false.
        trueString = getProperty(key, String.valueOf(defaultValue));
        if (trueString != null) {
            trueString = trueString.trim();
        }
        result = Boolean.valueOf(trueString);

        return result;
    }

    /***
     * 直接获取string属性值，转成int，容错处理，有效失败返回默认值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    @Override
    public int getPropertyInt(String key, int defaultValue) {
        int result;
        String intString;
        // Unlike the bool accessor there is no trim, so a stored " 5" fails to parse, logs a
        // warning and returns defaultValue.
        intString = getProperty(key, String.valueOf(defaultValue));
        result = defaultValue;
        try {
            result = Integer.valueOf(intString);
        } catch (NumberFormatException e) {
            LogHandler.w("ComponentConfigBean", "getPropertyInt error key=" + key + " " + e.getMessage());
        }
        return result;
    }

    /***
     * 从配置文件中获取属性(带参数替换)
     *
     * @param key          属性key
     * @param idx          参数替换的索引下标
     * @param defaultValue 默认值
     * @return 配置文件中的原有属性
     */
    @Nullable
    @Override
    public String getProperty(String key, int idx, String defaultValue) {
        // A null result from ConfigUtils becomes an empty string, so this path does not return
        // null. Non-String objects are returned through their toString().
        Object prop = ConfigUtils.getPropertyObject(propertyData, key, idx, defaultValue, mConfigId);
        return (prop != null ? prop.toString() : "");
    }

    /***
     * 获取ConfigPro索引的属性
     *
     * @param key          查找关键字
     * @param defaultValue 默认值
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getPropertyMap(String key, int idx, String defaultValue) {
        Object prop = ConfigUtils.getPropertyObject(propertyData, key, idx, defaultValue, mConfigId);
        // Only a Map result is returned; a String or any other type yields null.
        if (prop != null && prop instanceof Map) {
            return (Map<String, Object>) prop;
        } else {
            return null;
        }
    }

    /***
     * 获取分组条目个数
     *
     * @param key
     * @return
     */
    @Override
    public int getGroupItemCount(String key) {
        return ConfigUtils.getGroupItemCount(propertyData, key, mConfigId);
    }

    @Deprecated
    @Override
    public HashMap<String, String> getAllSingleProperty() {
        return ConfigUtils.getAllSinglePro(propertyData);
    }

    @Deprecated
    @Override
    public Map<String, Object> getAllSinglePropertyWithObject() {
        return ConfigUtils.getAllSingleProWithObject(propertyData);
    }

    @Override
    public int getDrawableId(Context context, String imgName) {
        return ProtocolUtils.getDrawableId(context, imgName);
    }

    @Override
    public PageUri getPropertyPageUri(String key, PageUri defaultValue) {
        // With null as the default, a missing, empty or non-String value returns defaultValue, and
        // any non-empty string is wrapped as a PageUri.
        String uriString = getProperty(key, null);
        if (uriString != null) {
            return new PageUri(uriString);
        } else {
            return defaultValue;
        }
    }

    @Override
    public String toJsString() {
        // Serialises the whole property map, including values added through setProperty, and
        // passes "{}" as the fallback text.
        return ConfigUtils.toJsonString(propertyData, "{}");
    }
}
