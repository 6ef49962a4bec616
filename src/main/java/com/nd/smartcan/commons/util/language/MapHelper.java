/*
 * Reads typed values from a loosely typed map such as parsed JSON. A null map, null key, absent
 * key or mismatched type falls back to a default or null. It also rewrites Long values in place as
 * strings, for one map or for each map in a list.
 */
package com.nd.smartcan.commons.util.language;

import java.util.List;
import java.util.Map;

/**
 * 从 Map 中按类型取值，取不到或类型不符时返回默认值
 */
public final class MapHelper {

    private MapHelper() {
    }

    public static String getStringValueByKey(Map<String, ?> map, String key, String defaultValue) {
        Object value = getObjectByKey(map, key);
        // Any non-null value goes through toString(), so the number 5 becomes "5".
        return value == null ? defaultValue : value.toString();
    }

    public static int getIntValueByKey(Map<String, ?> map, String key, int defaultValue) {
        Object value = getObjectByKey(map, key);
        if (value instanceof Number) {
            // Numbers are narrowed by intValue(), so Long 4294967297 gives 1 and 3.9 gives 3.
            return ((Number) value).intValue();
        }
        // Other values are parsed from their trimmed text, so " 7 " gives 7 and "abc" gives
        // defaultValue.
        return value == null ? defaultValue : StringUtils.parseStringToInt(value.toString(), defaultValue);
    }

    public static long getLongValueByKey(Map<String, ?> map, String key, long defaultValue) {
        Object value = getObjectByKey(map, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? defaultValue : StringUtils.parseStringToLong(value.toString(), defaultValue);
    }

    public static Object getObjectByKey(Map<String, ?> map, String key) {
        return map == null || key == null ? null : map.get(key);
    }

    public static List getListByKey(Map<String, ?> map, String key) {
        Object value = getObjectByKey(map, key);
        return value instanceof List ? (List) value : null;
    }

    /** 把 Map 中的 Long 值换成字符串（避免精度丢失） */
    public static void mapValueLongToString(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof Long) {
                // setValue changes the entry in place without a structural change, so iteration
                // stays valid; 123L becomes "123".
                entry.setValue(entry.getValue().toString());
            }
        }
    }

    public static void listMapValueLongToString(List<Map<String, Object>> list) {
        if (list == null) {
            return;
        }
        // Items that are not maps are skipped.
        for (Object item : list) {
            if (item instanceof Map) {
                mapValueLongToString((Map<String, Object>) item);
            }
        }
    }
}
