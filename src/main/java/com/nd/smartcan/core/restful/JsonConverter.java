/*
 * Converts between Java objects and JSON text with Jackson, wrapping every failure, including null
 * or blank input, in a ResourceException from createJsonConvertException.
 */
package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONObject;

class JsonConverter {
    private static final String TAG = "JsonConverter";

    public JsonConverter() {

    }

    /**
     * A String passes through unchanged instead of being encoded as a quoted JSON string, so
     * "{\"a\":1}" is returned as is; any other object is serialized by Jackson.
     */
    public <T> String toString(T object) throws ResourceException {
        if (object == null) {
            throw ResourceException.createJsonConvertException(null,
                    new IllegalArgumentException("object is null"));
        }

        String jsonStr;
        if (object instanceof String) {
            jsonStr = (String) object;
        } else {
            ObjectMapper mapper = new ObjectMapper();
            try {
                jsonStr = mapper.writeValueAsString(object);
            } catch (JsonProcessingException e) {
                LogHandler.w(TAG, "<T> String toString(T object) " +
                        "JsonProcessingException " + e.getMessage());
                throw ResourceException.createJsonConvertException(null, e);
            }
        }
        return jsonStr;
    }

    public <T> T toObject(final String json, final Class<T> clazz) throws ResourceException {
        Logger.d(getClass(), "toObject start");

        // Null, empty or whitespace-only text fails before any parsing.
        if (json == null || json.trim().length() == 0) {
            throw ResourceException.createJsonConvertException(null,
                    new IllegalArgumentException("json string is empty"));
        }

        ObjectMapper mapper = new ObjectMapper();
        // Unknown properties are ignored, so JSON with extra fields still maps onto the class.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Logger.d(getClass(), "ObjectMapper created");
        try {
            Object obj;
            // Jackson cannot construct an interface, so IDataItem is built from a JSONObject; the
            // text must then be a JSON object, and an array fails below.
            if (clazz.equals(IDataItem.class)) {
                obj = new DataItemImp(new JSONObject(json));
            } else {
                obj = mapper.readValue(json, clazz);
            }
            Logger.d(getClass(), "toObject end");
            return (T) obj;
        } catch (Exception e) {
            LogHandler.w(TAG, "<T> T toObject(String jsonStr, Class<T> clazz) " +
                    "Exception " + e.getMessage());
            throw ResourceException.createJsonConvertException(json, e);
        }
    }
}
