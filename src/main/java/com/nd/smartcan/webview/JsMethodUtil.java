/*
 * Builds JavaScript source strings that a web view evaluates to gather page metadata and pass it
 * to a native bridge, and to deliver callbacks and lifecycle events into the page. getPageInfo
 * joins three pieces in a fixed order: one scanDocumentModel definition (basic or full), then the
 * getContentModel definition that calls it, then the statements from sendMessageToNative that call
 * getContentModel. Definitions must come before the calls in the combined script. Map values and
 * callback data go through StringUtils.addSlashes before being placed inside single-quoted JS
 * literals.
 */
package com.nd.smartcan.webview;

import com.nd.smartcan.commons.util.language.StringUtils;

import java.util.Map;

public class JsMethodUtil {
    private static final String TAG = JsMethodUtil.class.getSimpleName();

    /**
     * Returns only the URL and title, and defines the same function name as the full scan, so
     * getContentModel works unchanged with either variant.
     */
    public static final String JS_SCAN_DOCUMENT_BASIC = "function scanDocumentModel() {\n" +
            "    var page_url = document.URL;\n" +
            "    var page_title = document.title;\n" +
            "    return {\n" +
            "        url: page_url,\n" +
            "        title: page_title\n" +
            "    }\n" +
            "}\n\n";

    /**
     * Also reads the meta description and collects link icons by rel. apple-touch-icon entries
     * become arrays of every matching href, while other rels keep only the last match's href.
     * image takes the first present entry in the order icon, apple-touch-icon, precomposed,
     * shortcut icon, bookmark. For example, a page with one shortcut icon and two apple-touch-icon
     * links gets image set to the array of the two apple hrefs.
     */
    public static final String JS_SCAN_DOCUMENT_FULL = "function scanDocumentModel() {\n" +
                "    var page_url = document.URL;\n" +
                "    var page_title = document.title;\n" +
                "    var page_description = (document.getElementsByName('description')[0] || {}).content;\n" +
                "    //get html icon\n" +
                "    var ICON = \"icon\";\n" +
                "    var SHORTCUT_ICON = \"shortcut icon\";\n" +
                "    var APPLE = \"apple-touch-icon\";\n" +
                "    var APPLE_PRECOMPOSED = \"apple-touch-icon-precomposed\";\n" +
                "    var BOOK_MARK = \"bookmark\";\n" +
                "    var selectors = {\n" +
                "        \"link[rel='icon']\": ICON,\n" +
                "        \"link[rel='shortcut icon']\": SHORTCUT_ICON,\n" +
                "        \"link[rel='apple-touch-icon']\": APPLE,\n" +
                "        \"link[rel='apple-touch-icon-precomposed']\": APPLE_PRECOMPOSED,\n" +
                "        \"link[rel='bookmark']\": BOOK_MARK\n" +
                "    };\n\n" +
                "    var res = {};\n" +
                "    for (selector in selectors) {\n" +
                "        var icons = document.querySelectorAll(selector);\n" +
                "        if (icons.length) {\n" +
                "            var key = selectors[selector]\n" +
                "            if (key == APPLE || key == APPLE_PRECOMPOSED) {\n" +
                "                res[key] = [];\n" +
                "            }\n" +
                "        }\n" +
                "        for (var i = 0; i < icons.length; i++) {\n" +
                "            var href = icons[i].href;\n" +
                "            if (res[selectors[selector]] instanceof Array) {\n" +
                "                res[selectors[selector]].push(href);\n" +
                "            } else {\n" +
                "                res[selectors[selector]] = href;\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "    var page_image;\n" +
                "    if(res[ICON]!=undefined) {\n" +
                "        page_image = res[ICON];\n" +
                "    } else if(res[APPLE]!=undefined) {\n" +
                "        page_image = res[APPLE];\n" +
                "    } else if(res[APPLE_PRECOMPOSED]!=undefined) {\n" +
                "        page_image = res[APPLE_PRECOMPOSED];\n" +
                "    } else if(res[SHORTCUT_ICON]!=undefined) {\n" +
                "        page_image = res[SHORTCUT_ICON];\n" +
                "    } else if(res[BOOK_MARK]!=undefined) {\n" +
                "        page_image = res[BOOK_MARK];\n" +
                "    }\n" +
                "    return {\n" +
                "        url: page_url,\n" +
                "        title: page_title,\n" +
                "        description: page_description,\n" +
                "        image: page_image,\n" +
                "        icon: res[ICON],\n" +
                "        apple_touch_icon: res[APPLE],\n" +
                "        apple_touch_icon_precomposed: res[APPLE_PRECOMPOSED],\n" +
                "        shortcut_icon: res[SHORTCUT_ICON],\n" +
                "        book_mark: res[BOOK_MARK],\n" +
                "    }\n" +
                "}\n\n";

    /**
     * Starts from the scanned model and copies every property of window.contentModel over it when
     * the page defines one, so page-supplied values override scanned ones of the same name.
     */
    public static final String JS_GET_CONTENT_MODEL = "function getContentModel() {\n" +
            "    var model = scanDocumentModel();\n" +
            "    var customModel = window.contentModel;\n" +
            "    if(customModel != undefined) {\n" +
            "        for(var k in customModel) {\n" +
            "            model[k] = customModel[k];\n" +
            "        }\n" +
            "    }\n" +
            "    return model;\n" +
            "}\n\n";

	/**
	 * Returns null for a null map; otherwise a script that takes the content model, sets four menu
	 * fields on it and sends it to the bridge under the code value. It relies on getContentModel
	 * being defined earlier in the same script, which only getPageInfo arranges.
	 */
	public static String sendMessageToNative(Map param){
        if (param == null){
            return null;
        }
        String finalModelParam =
                "var finalModelParam = getContentModel();\n" +
                "finalModelParam.key_menu_click_event_name = '" + jsParam(param, "key_menu_click_event_name") + "';\n" +
                "finalModelParam.key_menu_extend_message = '" + jsParam(param, "key_menu_extend_message") + "';\n" +
                "finalModelParam.key_current_title = '" + jsParam(param, "key_current_title") + "';\n" +
                "finalModelParam.key_current_url = '" + jsParam(param, "key_current_url") + "';\n" +
                "Bridge.sendMessageToNative('" + jsParam(param, "code") + "', finalModelParam);\n";
        return finalModelParam;
	}

    /**
     * A missing key or null value yields an empty string, so the generated literal reads ''. Other
     * values are converted by string concatenation and passed through addSlashes before being
     * placed between single quotes.
     */
    private static String jsParam(Map param, String key) {
        Object value = param.get(key);
        return value == null ? "" : StringUtils.addSlashes("" + value);
    }

    public static String getPageInfo(Map param){
        if (param == null){
            return null;
        }
        String extractSingleMsg;
        // Concatenating with "" turns a missing key into "null", so absent or differently cased
        // values select the basic scan; only the exact string "FULL" selects the full one.
        if ( (""+param.get("key_menu_parameter_type")).equals("FULL")) {
            extractSingleMsg = JS_SCAN_DOCUMENT_FULL + JS_GET_CONTENT_MODEL + sendMessageToNative(param);
        } else {
            extractSingleMsg = JS_SCAN_DOCUMENT_BASIC + JS_GET_CONTENT_MODEL + sendMessageToNative(param);
        }
        return extractSingleMsg;
    }

    /**
     * 将返回字符串变成调用JS接口的字符串
     */
    public static String toSuccessCallbackString(
            String callbackId,
            String data) {

        // Only data passes through addSlashes; callbackId is inserted as given inside the quotes.
        return "Bridge.callbackSuccess('" + callbackId + "','" +
                StringUtils.addSlashes(data) + "');";

    }

    /**
     * 将返回字符串变成调用JS失败接口的字符串
     */
    public static String toErrorCallbackString(
            String callbackId,
            String data){
        // Same shape as the success string but targets Bridge.callbackFail, with a space after the
        // comma.
        return "Bridge.callbackFail('" + callbackId + "', '" +
                StringUtils.addSlashes(data) + "');";
    }

    /**
     * 将返回字符串变成调用JS监听返回的字符串
     */
    public static String toListenCallbackString(
            String callbackId,
            String data){
        return "Bridge.callbackListen('" + callbackId + "', '" +
                StringUtils.addSlashes(data) + "');";
    }

    /**
     * js在onResume时回调
     */
    public static String onActivityResume() {
        // The typeof guard lets pages that define no onPageShow ignore the event instead of
        // throwing when undefined is called.
        return "if (typeof window.onPageShow === 'function') {\n" +
                "    window.onPageShow();\n" +
                "}";
    }

    /**
     * js在onPause时回调
     */
    public static String onActivityPause() {
        // Same guard for onPageHide, so pages without a handler stay unaffected on pause.
        return "if (typeof window.onPageHide === 'function') {\n" +
                "    window.onPageHide();\n" +
                "}";
    }
}
