/*
 * Converts a map into an instance of a model class through the shared Jackson ObjectMapper from
 * Json2Std. Null input returns null. A conversion failure is logged and also returns null instead
 * of being thrown.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

/**
 * Map 转成模型对象（Jackson，忽略未知字段），失败时为 null
 */
public final class PojoConverter {
    private static final String TAG = "PojoConverter";

    private PojoConverter() {
    }

    public static <T> T map2pojo(Map<String, Object> map, Class<T> clazz) {
        if (map == null || clazz == null) {
            return null;
        }
        try {
            return Json2Std.getObectMapper().convertValue(map, clazz);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "map2pojo " + clazz.getName() + ": " + e.getMessage());
            return null;
        }
    }
}
