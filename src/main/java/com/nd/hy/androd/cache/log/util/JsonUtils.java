/*
 * Converts objects to and from JSON strings with Jackson. Every failure is turned into a null
 * return instead of an exception.
 */
package com.nd.hy.androd.cache.log.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

    /**
     * Returns null when the object is null or Jackson cannot serialize it; callers must handle
     * null.
     */
    public static String toJson(Object object) {
        String jsonString = null;
        if (null != object) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                jsonString = mapper.writeValueAsString(object);
            } catch (JsonProcessingException e) {
                // Failure only prints the stack trace, so the null return is the caller's only
                // signal.
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    /**
     * Returns null on any parse failure, including a null or malformed json string.
     */
    public static <T> T fromJson(String json, Class<T> tClass) {
        T bean = null;
        // A new ObjectMapper is built on every call.
        ObjectMapper mapper = new ObjectMapper();
        try {
            bean = mapper.readValue(json, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}
