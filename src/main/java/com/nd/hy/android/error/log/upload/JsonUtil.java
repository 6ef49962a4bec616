/*
 * Serializes any object to a JSON string with one lazily created, shared Jackson ObjectMapper, and
 * returns null instead of throwing when serialization fails.
 */
package com.nd.hy.android.error.log.upload;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {

    static ObjectMapper mapper;

    public static String toJson(Object obj) {
        if (mapper == null) {
            mapper = new ObjectMapper();
        }
        String result = null;
        try {
            result = mapper.writeValueAsString(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
