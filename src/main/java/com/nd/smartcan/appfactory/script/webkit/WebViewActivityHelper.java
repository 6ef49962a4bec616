/*
 * Handles the WebView events that H5EventCenterManager posts to the main thread: registering JS
 * modules and menu entries with the shared JsBridgeManager, copying the current URL to the
 * clipboard, and opening it in an external browser. monitorEvent matches the event name and calls
 * one of four static handlers, each of which reads its inputs from fixed keys in the param map and
 * returns null. Unknown event names are ignored, and exceptions are logged instead of thrown.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.common.MenuBean;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView 事件监控辅助类。
 */
public final class WebViewActivityHelper {

    private static final String TAG = "WebViewActivityHelper";
    private WebViewActivityHelper() {
    }

    /**
     * 根据事件名分发到注册js桥、注册菜单、拷贝链接、浏览器打开等处理
     * @param context
     * @param event
     * @param param
     */
    public static void monitorEvent(Context context, String event, Map param){
        // Any exception from a handler, including class cast failures on map values, stops here
        // with a warning, so a bad event never reaches the thread that posted it.
        try {
            if ("event_register_appfactory_jsbridge".equals(event)) {
                registerJsBridge(context, param);
            } else if ("event_register_appfactory_menu".equals(event)) {
                registerMenu(context, param);
            } else if ("event_copyUrl".equals(event)) {
                copyUrl(context, param);
            } else if ("event_openWithBrowser".equals(event)) {
                openWithBrowser(context, param);
            }
        } catch (Exception e) {
            Logger.w(TAG, "monitorEvent Exception " + e.getMessage());
        }
    }

    /**
     * Builds a MenuBean from the map and registers it with JsBridgeManager only when menuId and
     * menuName are not empty; otherwise it only logs.
     */
    public static MapScriptable registerMenu(Context context, Map param) {
        try {
            //校验
            if (param == null) {
                Logger.w(TAG, "发现注册的菜单参数是空，无效注册");
            }
            // Concatenating with "" turns each value into text, and a missing key becomes the
            // string "null".
            String menuNameId = "" + param.get("key_menu_name_id");
            String menuId = "" + param.get("key_menu_id");
            String menuName = "" + param.get("key_menu_name");
            String onClickEvent = "" + param.get("key_menu_click_event_name");
            String onCallbackName = "" + param.get("key_menu_activity_callback_event_name");
            Object menuIcon = param.get("key_menu_icon");
            String menuIconResName = "" + param.get("key_menu_icon_res_name");
            String extendMsg = "" + param.get("key_menu_extend_message");
            // A value that is not a MenuType throws ClassCastException here, which the
            // NullPointerException catch below does not handle; monitorEvent's catch then logs it.
            WebViewConst.MenuType type = (WebViewConst.MenuType) param.get("key_menu_parameter_type");
            if (!TextUtils.isEmpty(menuId) && !TextUtils.isEmpty(menuName)) {
                //校验通过
                if (type == null) {
                    //默认是基础菜单
                    type = WebViewConst.MenuType.BASIC;
                }
                Logger.i(TAG, "menuId = " + menuId + ", menuName = " + menuName  + ", menuNameId = " + menuNameId + ", onClickEvent = " + onClickEvent + ", extendMsg = " + extendMsg);
                MenuBean menuBean = new MenuBean();
                menuBean.setExtendMsg(extendMsg);
                menuBean.setMenuId(menuId);
                menuBean.setMenuName(menuName);
                menuBean.setOnClickEventName(onClickEvent);
                menuBean.setOnCallbackName(onCallbackName);
                menuBean.setType(type);
                menuBean.setMenuNameResourceId(menuNameId);

                // Only a Drawable is stored as the icon; any other value leaves the icon unset,
                // and menuIconResName is stored in both cases.
                if(menuIcon != null && menuIcon instanceof Drawable){
                    menuBean.setMenuIcon((Drawable)menuIcon);
                } else {
                    Logger.i(TAG, "注册的菜单 menuIcon 不是Drawable类型 id是" + menuId + "menuName=" + menuName);
                }

                menuBean.setMenuIconResName(menuIconResName);
                JsBridgeManager.getInstance().regiestMenu(menuBean);

            } else {
                //校验不通过
                Logger.w(TAG, "无效的webview菜单，id和名字两者都不能为空");
            }
        } catch (NullPointerException e) {
            Logger.w(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Puts the key_current_url value on the clipboard and shows a confirmation toast; a null map
     * only logs a warning.
     */
    public static MapScriptable copyUrl(Context context, Map param) {
        try {
            //校验
            if(param == null){
                Logger.w(TAG, "发现拷贝的参数是空，无效注册");
            }else {
                String currentUrl = (String) param.get("key_current_url");
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(currentUrl);
                Toast.makeText(context, context.getString(R.string.appfactory_webview_copy_to_clipboard), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Opens key_current_url in whatever app handles ACTION_VIEW if the text contains an http,
     * https or ftp address; an empty value only logs, and any other text shows a not-a-URL toast.
     */
    public static MapScriptable openWithBrowser(Context context, Map param) {
        try {
            if (param == null) {
                Logger.w(TAG, "发现拷贝的参数是空，无效注册");
            }
            String currentUrl = (String)param.get("key_current_url");

            if (TextUtils.isEmpty(currentUrl)) {
                Logger.w(TAG, "发现链接是空，无法打开");
            } else {
                String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
                Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(currentUrl);
                if (matcher.find()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(currentUrl);
                    intent.setData(content_url);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.appfactory_webview_is_not_url), Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Registers key_js_object as a JS module: an IJsModule is used as is, any other object is
     * wrapped in an AdapterJsModule named by key_js_name, and a null object registers nothing.
     */
    public static MapScriptable registerJsBridge(Context context, Map param) {
        try {
            Object o = param.get("key_js_object");
            String name = (String) param.get("key_js_name");
            Logger.i(TAG, "name is " + name + " 对象不为空" + (o == null));
            if (o != null) {
                IJsModule module;
                if (o instanceof IJsModule) {
                    module = (IJsModule) o;
                } else {
                    module = new AdapterJsModule(name, o);
                }
                JsBridgeManager.getInstance().registerJsBirdge(module);
            }
        } catch (NullPointerException e) {
            Logger.w(TAG, e.getMessage());
        }
        return null;
    }
}
