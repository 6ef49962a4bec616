/*
 * Finds the js to inject into a page. It scans the list held by JsCodeUpdateManager and returns
 * the code of the first entry whose type matches and whose url pattern matches the page address.
 */
package com.nd.smartcan.webview.webinterface;

import android.text.TextUtils;

import com.nd.smartcan.webview.utils.JsCodeUpdateManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 按页面地址取需要注入页面的 js 代码（来自 JsCodeUpdateManager 下发的增量 js 列表）
 */
public final class WebviewJsInject {

    /**
     * Static helper only; the class cannot be instantiated.
     */
    private WebviewJsInject() {
    }

    /**
     * 列表项形如 {"url": "地址正则", "type": 1, "js": "代码"}
     *
     * @param url  当前页面地址
     * @param type 注入时机，1 为页面加载完成
     * @return 匹配的 js 代码，没有时为 null
     */
    public static String getJsCode(String url, int type) {
        JSONArray array = JsCodeUpdateManager.getInstance().getJsCodeData();
        if (array == null || TextUtils.isEmpty(url)) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects, that have no type (read as -1) or that have a
            // different type are skipped.
            if (item == null || item.optInt("type", -1) != type) {
                continue;
            }
            String urlPattern = item.optString("url");
            String js = item.optString("js");
            // An entry with an empty pattern or empty code is skipped.
            if (TextUtils.isEmpty(urlPattern) || TextUtils.isEmpty(js)) {
                continue;
            }
            try {
                if (Pattern.compile(urlPattern).matcher(url).find()) {
                    return js;
                }
            } catch (PatternSyntaxException e) {
                // A pattern that fails to compile is used as a plain substring instead.
                if (url.contains(urlPattern)) {
                    return js;
                }
            }
        }
        return null;
    }
}
