/*
 * Holds string keys and values shared by the H5 container: an injected JavaScript snippet,
 * container types, URL parameter and menu keys, event names and storage paths. The class has no
 * logic apart from MenuType, whose constants each carry a lowercase string.
 */
package com.nd.smartcan.appfactory.script.webkit.utils;

import java.io.File;

/**
 * h5容器常量
 */
public final class WebViewConst {

    /**
     * The private constructor and the final class mean the constants are reached only statically;
     * no instance or subclass can exist.
     */
    private WebViewConst() {

    }
    /**
     * 注入的本地js
     */
    public final static String INJECT_BRIDGE = "Bridge.require('webcontainer');\nBridge.require('sdp.webcontainer');\nBridge.require('sys');\nBridge.require('sdp.sys');";

    /**
     * Built with File.separator, so on Android the value reads style/nd-dynamic. It differs from
     * LOCAL_DYNAMIC_FOLDER, which is dynamic-style.
     */
    public final static String INTERCEPT_KEY_DYNAMIC = "style" + File.separator + "nd-dynamic";

    /**
     * These are plain name strings only; they hold no certificate data.
     */
    public final static String GEOTRUST_CERTIFICATE = "GeoTrust";
    public final static String THAWTE_CERTIFICATE = "Thawte";
    public final static String SYMANTEC_CERTIFICATE = "Symantec";

    // container type
    public final static String CONTAINER_TYPE = "type";
    /**
     * The two values grouped with the type key; both are lowercase.
     */
    public final static String CONTAINER_H5 = "h5";
    public final static String CONTAINER_REACT = "react";

    // component url
    public static final String MAF_SHOW_NAVIGATIONBAR = "_maf_show_navigationbar";
    /**
     * Every value in this group begins with _maf_; the identifiers vary in case, but the strings
     * are all lowercase.
     */
    public static final String MAF_SHOW_PROGRESS_BAR = "_maf_show_progress_bar";
    public static final String maf_left_button = "_maf_left_button";
    public static final String maf_menu_ids = "_maf_menu_ids";
    public static final String maf_webview_title = "_maf_webview_title";
    public static final String maf_down_start_event_name = "_maf_down_start_event_name";
    public static final String maf_btn_ids = "_maf_btn_ids";

    // key menu
    public static final String MAF_NAVIGATIONBAR_BACKGROUNDCOLOR = "_maf_navigationbar_backgroundcolor";
    public static final String MAF_NAVIGATIONBAR_TEXTCOLOR = "_maf_navigationbar_textcolor";
    public static final String MAF_STATUSBAR_TEXTCOLOR = "_maf_statusbar_textcolor";

    public static final String LEFT_BUTTON = "left_button";
    public static final String LEFT_BUTTON_NONE = "none";
    public static final String LEFT_BUTTON_BACK = "back";
    public static final String LEFT_BUTTON_CLOSE = "close";

    public static final String DATA = "data";
    /**
     * FILE keeps its trailing colon while HTTP has none, so a prefix test with HTTP also accepts
     * https.
     */
    public static final String FILE = "file:";
    public static final String HTTP = "http";

    public static final String LOCAL_DYNAMIC_FOLDER = "dynamic-style";
    public final static String PUBLIC = "public";

    /**
     * Each event name pairs with a menu id further down by swapping the maf. prefix for event_, as
     * with maf.refresh and event_refresh.
     */
    public static final String EVENT_MENU_COPY = "event_copyUrl";
    public static final String EVENT_MENU_OPEN_WITH_BROWSER = "event_openWithBrowser";
    public static final String EVENT_MENU_REFRESH = "event_refresh";
    public static final String EVENT_MENU_SET_FONT = "event_setFont";
    public static final String COMPONENT_ID = "component_id";

    public static final String DATA_PATH = "data_path";
    public static final String KEY_RELOAD_EVENT_NAME = "appfactory_webcom_reload_event_name";
    /**
     * webview 右上角按钮集合
     */
    public static final String MENU_MORE = "_maf_menu";
    /** 复制url */
    public static final String MENU_COPY = "maf.copyUrl";
    /** 刷新 */
    public static final String MENU_REFRESH = "maf.refresh";
    /** 设置字体大小 */
    public static final String MENU_SET_FONT = "maf.setFont";
    /** 使用系统浏览器打开 */
    public static final String MENU_OPEN_WITH_BROWSER = "maf.openWithBrowser";
    /**
     * FILE_STORAGE_RELATIVE_PATH appends h5_app to this, giving app_factory/h5_app on Android.
     * LocalProtocol looks up that path under both the SD card root and assets.
     */
    public static final String APP_FACTORY = "app_factory";
    /**
     * 组件存放根目录
     */
    public static final String FILE_STORAGE_RELATIVE_PATH = APP_FACTORY + File.separator + "h5_app";

    /**
     * webview 右上角按钮集合
     */
    public static final String MENU_ALL = "all";



    /**
     * webview 下载监听 eventName
     */
    public static final String key_down_start_url = "key_down_start_url";
    /**
     * Every download key starts with key_down_start_, the same stem as the
     * maf_down_start_event_name parameter.
     */
    public static final String key_down_start_user_agent = "key_down_start_user_agent";
    public static final String key_down_start_content_disposition = "key_down_start_content_disposition";
    public static final String key_down_start_mimetype = "key_down_start_mimetype";
    public static final String key_down_start_content_length = "key_down_start_content_length";

    /**
     * getValue returns the lowercase text, basic or full, while name() would give BASIC or FULL;
     * the value field is set once in the constructor.
     */
    public enum MenuType {
        BASIC ("basic"),
        FULL ("full");

        private String value;

        MenuType(String value) { this.value = value; }
        public String getValue () { return value; }
    }

    public final static String MENU_IDS = "menu_ids";

    public final static String WEBVIEW_TITLE = "webview_title";

    public static final String KEY_NOT_REPEAT_ACTIVITY = "not_repeat_activity";

    // chromium版本号
    public static final String CHROMIUM_VERSION_54 = "54";
    /**
     * Version numbers are kept as strings, so they compare by text, not by numeric order.
     */
    public static final String CHROMIUM_VERSION_53 = "53";

    /**
     * Identifier and value differ here: KEY_EXTEND_URL holds key_current_url, so lookups must use
     * the constant and not a string built from its name.
     */
    public final static String KEY_EXTEND_URL = "key_current_url";
    public final static String KEY_CURRENT_TITAL = "key_current_title";
    public final static String KEY_CURRENT_FAVICON = "key_current_favicon";

    public static final String WANT_LOAD_URL = "wantLoadURL";
    public static final String REQUEST_CODE = "requestCode";
    public static final String RESULT_CODE = "resultCode";

    /**
     *  菜单自定义参数key
     */
    public static final String KEY_MENU_ID = "key_menu_id";
    /**
     * Every value here starts with key_menu_, even where the identifier does not, as with
     * KEY_EXTEND_MSG or KEY_CALLBACK_EVENT_NAME.
     */
    public static final String KEY_MENU_NAME = "key_menu_name";
    public static final String KEY_EXTEND_MSG = "key_menu_extend_message";
    public static final String KEY_MENU_ICON = "key_menu_icon";
    public static final String KEY_MENU_ICON_RES_NAME = "key_menu_icon_res_name";
    public static final String KEY_ONCLICK_EVENT_NAME = "key_menu_click_event_name";
    public static final String KEY_MENU_TYPE = "key_menu_parameter_type";
    public static final String KEY_MENU_NAME_ID = "key_menu_name_id";
    public static final String KEY_CALLBACK_EVENT_NAME = "key_menu_activity_callback_event_name";

    /**
     * js
     */
    public static final String KEY_JS_OBJECT = "key_js_object";
    public static final String KEY_JS_NAME = "key_js_name";

    /**
     * 注册appfactory的js对象到全局，
     */
    public static final String EVENT_REGISTER_APPFACTORY_JSBRIDGE = "event_register_appfactory_jsbridge";

    /**
     * 注册appfactory右上角按钮事件
     */
    public static final String EVENT_REGISTER_APPFACTORY_MENU = "event_register_appfactory_menu";

    /**
     * 缓存开关
     */
    public static final String CACHE_OPEN = "_maf_android_temp_cache_open";
}
