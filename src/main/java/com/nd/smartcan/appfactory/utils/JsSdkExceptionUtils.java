/*
 * Builds a JSON error object with code, message, time and module fields, or returns null when any
 * of the three arguments is null.
 */
package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.commons.util.helper.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsSdkExceptionUtils {
    private static final String TAG = "JsSdkExceptionUtils";

    public static JSONObject setExceptionJson(String code, String message, String moduleName) {

        JSONObject resultJson = null;
        if (code == null || message == null || moduleName == null) {
            return resultJson;
        }

        resultJson = new JSONObject();
        // The pattern ends with a space, so the time string carries a trailing space; Z adds the
        // numeric zone offset such as +0800.
        String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ ";
        String time = DateUtil.getDateFormatString(System.currentTimeMillis(), format);
        try {
            resultJson.put("code", code);
            resultJson.put("message", message);
            resultJson.put("time", time);
            resultJson.put("module", moduleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }
}
