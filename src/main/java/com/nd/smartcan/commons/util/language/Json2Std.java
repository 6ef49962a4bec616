/*
 * Parses a JSON string once, at construction, with a shared lenient Jackson mapper, and exposes
 * the result as a Map for objects or a List for arrays. The flag and the getters all read the
 * stored result, so null, unparsable or scalar input yields false and null.
 */
package com.nd.smartcan.commons.util.language;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

/**
 * 把 JSON 字符串转成标准 Java 对象（对象转 Map，数组转 List）
 */
public class Json2Std {
    private static final ObjectMapper sMapper = new ObjectMapper();

    static {
        // Unknown properties are ignored for every user of this mapper, including JsonUtils when
        // it binds JSON to typed classes.
        sMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private Object mResult;
    private boolean mValid;

    public Json2Std(String json) {
        if (json == null) {
            return;
        }
        try {
            mResult = sMapper.readValue(json, Object.class);
            // Valid means a top-level object or array; a bare number or string parses successfully
            // but stays invalid, and getResultMap and getResultArray return null for it.
            mValid = mResult instanceof Map || mResult instanceof List;
        } catch (Exception e) {
            mResult = null;
            mValid = false;
        }
    }

    /** 共用的 ObjectMapper（忽略未知字段） */
    public static ObjectMapper getObectMapper() {
        return sMapper;
    }

    public boolean isValidJson() {
        return mValid;
    }

    public boolean isMap() {
        return mResult instanceof Map;
    }

    /** JSON 对象转成的 Map，不是对象时为 null */
    public Map<String, Object> getResultMap() {
        return mResult instanceof Map ? (Map<String, Object>) mResult : null;
    }

    /** JSON 数组转成的 List，不是数组时为 null */
    public List<Object> getResultArray() {
        return mResult instanceof List ? (List<Object>) mResult : null;
    }
}
