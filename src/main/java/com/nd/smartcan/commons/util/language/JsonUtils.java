/*
 * Thin wrappers over the mapper shared with Json2Std. They turn objects, maps and lists into JSON
 * text or an org.json JSONObject, and turn JSON text back into a Map or List. Errors propagate as
 * checked exceptions instead of being swallowed.
 */
package com.nd.smartcan.commons.util.language;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Jackson 的 JSON 与 Map / List / 对象互转
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static ObjectMapper getObjectMapper() {
        return Json2Std.getObectMapper();
    }

    public static String obj2json(Object obj) throws JsonProcessingException {
        return getObjectMapper().writeValueAsString(obj);
    }

    public static String map2jsonStr(Map<?, ?> map) throws JsonProcessingException {
        return obj2json(map);
    }

    public static String list2jsonStr(List<?> list) throws JsonProcessingException {
        return obj2json(list);
    }

    public static JSONObject map2jsonObj(Map<?, ?> map) throws JsonProcessingException, JSONException {
        // Serializes with Jackson and then reparses with org.json; a null map becomes the text
        // null, which JSONObject rejects with JSONException.
        return new JSONObject(obj2json(map));
    }

    public static Map<String, Object> json2map(String json) throws IOException {
        // With raw Map.class, nested objects come back as maps and arrays as lists; text whose top
        // level is an array fails with an IOException.
        return getObjectMapper().readValue(json, Map.class);
    }

    public static List<Object> json2list(String json) throws IOException {
        return getObjectMapper().readValue(json, List.class);
    }
}
