/*
 * Singleton table that maps numeric error codes to a string code and a description, plus a helper
 * that builds the standard error JSON. The table is filled once in the private constructor and
 * only read afterwards. Negative codes are generic bridge errors and the 1000 range belongs to the
 * main component. Unknown codes give null from both getters.
 */
package com.nd.smartcan.frame.js;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JS SDK 的错误码表：数字错误码对应错误编码和说明
 */
public final class JsSdkError {
    private static final JsSdkError INSTANCE = new JsSdkError();

    /**
     * Each value is a two-element array: index 0 holds the string code and index 1 the
     * description.
     */
    private final Map<Integer, String[]> mErrors = new HashMap<Integer, String[]>();

    private JsSdkError() {
        mErrors.put(-1, new String[]{"JSSDK/UNKNOWN_ERROR", "未知错误"});
        mErrors.put(-2, new String[]{"JSSDK/METHOD_NOT_FOUND", "方法不存在"});
        mErrors.put(-3, new String[]{"JSSDK/INVALID_ARGUMENT", "参数错误"});
        mErrors.put(1000, new String[]{"MAIN_COMPONENT/GRADLE_ERROR", "主组件构建错误"});
        mErrors.put(1001, new String[]{"MAIN_COMPONENT/CONFIG_ERROR", "主组件配置错误"});
        mErrors.put(1002, new String[]{"MAIN_COMPONENT/GO_PAGE_INVALID_URL", "打开页面的地址无效"});
        mErrors.put(1003, new String[]{"MAIN_COMPONENT/GET_PAGE_INVALID_URL", "获取页面的地址无效"});
        mErrors.put(1004, new String[]{"MAIN_COMPONENT/GO_PAGE_FOR_RESULT_INVALID_URL", "打开页面（等待结果）的地址无效"});
        mErrors.put(1005, new String[]{"MAIN_COMPONENT/INIT_SLOW", "组件初始化耗时过长"});
        mErrors.put(1006, new String[]{"MAIN_COMPONENT/AFTER_INIT_SLOW", "组件初始化后处理耗时过长"});
    }

    public static JsSdkError getInstance() {
        return INSTANCE;
    }

    /** 错误编码，未知错误码返回 null */
    public String getCode(int errorCode) {
        // Example: getCode(-2) returns "JSSDK/METHOD_NOT_FOUND", while getCode(5) finds no entry
        // and returns null.
        String[] error = mErrors.get(errorCode);
        return error == null ? null : error[0];
    }

    /** 错误说明，未知错误码返回 null */
    public String getMessage(int errorCode) {
        String[] error = mErrors.get(errorCode);
        return error == null ? null : error[1];
    }

    /** 标准错误对象 {"code","message","module"} */
    public static JSONObject getStdErrMsg(String code, String message, String module) {
        // JSONObject.put with a null value removes the key, so a null argument leaves that field
        // out of the object rather than storing null.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
            json.put("module", module);
        } catch (JSONException ignored) {
        }
        // put only throws for a null key or a non-finite number, and neither can happen with these
        // constant keys and string values, so the caught exception is ignored.
        return json;
    }
}
