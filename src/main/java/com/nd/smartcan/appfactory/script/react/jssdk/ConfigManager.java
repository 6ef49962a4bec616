/*
 * Exposes one asynchronous JS bridge call that refreshes a component's light configuration and
 * then returns its service, component, page and widget configuration as a single JSON object. The
 * component id comes from the request's stored "component_id" value, and the page id and widget
 * ids come from params. Each part is fetched from the AppFactory config manager and parsed in its
 * own try block, so a failure in one part does not stop the others. The result goes back through
 * request.success, or through request.fail when no config manager is available.
 */
package com.nd.smartcan.appfactory.script.react.jssdk;

import com.nd.android.react.wrapper.ReactNativeContext;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.script.config.LightConfigManager;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS module with no fields; each call works only from its request and params.
 */
public class ConfigManager implements IJsModule {

    /**
     * Runs asynchronously and always ends in exactly one of request.fail or request.success.
     */
    @JsMethod(sync = false)
    public void updateConfig(ReactNativeContext request, JSONObject params) {
        // The same component id drives the light-config refresh and the service and component
        // lookups.
        String componentID = (String) request.getValue("component_id");

        // Refresh the light configuration first.
        new LightConfigManager(request.getContext(), componentID, 1, null).refresh();

        // Return the configuration of service, component, page, widget newly.
        IConfigManager iConfigManager = AppFactory.instance().getConfigManager();
        // Fails the request and returns before any configuration is read or any result is built.
        if (null == iConfigManager) {
            Logger.e(ConfigManager.class, "iConfigManager is null");
            request.fail(ProtocolUtils.getErrorMessage(false, "Config System error: ConfigManager is null"));
            return;
        }

        // Get the service configuration.
        IConfigBean serviceBean = iConfigManager.getServiceBean(componentID);
        // Stays null if parsing fails; putting a null value under "serviceConfig" leaves that key
        // absent from the result.
        JSONObject serviceJsonObj = null;
        try {
            serviceJsonObj = new JSONObject(serviceBean.toJsString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Get the component configuration.
        IConfigBean componentConfigBean = iConfigManager.getComponentConfigBean(componentID);
        JSONObject componentJsonObj = null;
        try {
            componentJsonObj = new JSONObject(componentConfigBean.toJsString());
        } catch (JSONException e) {
            // Falls back to an empty object, so "componentConfig" is still present when the bean's
            // JS string does not parse.
            componentJsonObj = new JSONObject();
            e.printStackTrace();
        }

        // Get the page configuration.
        JSONObject pageJsonObj = null;
        try {
            // A missing or non-string "pageId" throws JSONException, which is caught below, so
            // pageJsonObj stays null and "pageConfig" is left out.
            String pageID = params.getString("pageId");
            IConfigBean pageConfigBean = iConfigManager.getPageConfigBean(pageID);
            pageJsonObj = new JSONObject(pageConfigBean.toJsString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Get the widgets configuration.
        JSONObject widgetsJsonObj = new JSONObject();
        // Keys each widget's configuration by its id, so widgetIds ["w1","w2"] gives
        // {"w1":{...},"w2":{...}}; a missing "widgetIds" gives an empty object, and a
        // JSONException ends the loop but keeps the widgets already added.
        try {
            JSONArray widgetIdJsonArr = params.getJSONArray("widgetIds");
            int widgetIdJsonArrLength = widgetIdJsonArr.length();
            for (int i = 0; i < widgetIdJsonArrLength; i++) {
                String widgetID = widgetIdJsonArr.getString(i);
                IConfigBean widgetBean = iConfigManager.getWidgetBean(widgetID);
                JSONObject jsonObject = new JSONObject(widgetBean.toJsString());
                widgetsJsonObj.put(widgetID, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Send the json data to the caller.
        JSONObject jsonResult = new JSONObject();
        // Each put is wrapped on its own so a failure on one key does not drop the keys after it.
        try {
            jsonResult.put("serviceConfig", serviceJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonResult.put("componentConfig", componentJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonResult.put("pageConfig", pageJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonResult.put("widgetsConfig", widgetsJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on every path past the null check, so the caller gets success even when some
        // parts are missing.
        request.success(jsonResult);
    }

    @Override
    public String getEntryName() {
        // Fixed entry name this module reports through IJsModule.
        return "ndConfigManager";
    }
}
