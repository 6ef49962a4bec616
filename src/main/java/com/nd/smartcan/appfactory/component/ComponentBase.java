/*
 * Abstract base for app components. The host injects a Context, an IConfigBean property source and
 * a one-time id, and subclasses implement lifecycle (onInit, onDestroy) and navigation (goPage,
 * getPage, goPageForResult). Property reads delegate to the IConfigBean and fall back to the
 * caller's default while no source is set. Events that arrive by method name are dispatched by
 * reflection to matching subclass methods, and outgoing events are forwarded to AppFactory. Hooks
 * such as afterInit, network change, login and logout are empty by default, and getDataDir derives
 * a per-component directory from the id.
 */
package com.nd.smartcan.appfactory.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.language.ReflectHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ComponentBase {

    private static final String TAG = "ComponentBase";
    /**
     * Set once through setId; getId returns null until then.
     */
    private String mComponentBaseid;
    private Context mContext;
    /**
     * Backs every property getter and setter. While it is null, getters return their default and
     * setProperty does nothing.
     */
    private IConfigBean propertyBean;

    public final Context getContext() {
        return mContext;
    }

    public final void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setPropertySource(IConfigBean propertyBean) {
        this.propertyBean = propertyBean;
    }

    /**
     * 已经弃用，尽量不要使用，有bug不支持多层数据使用 需要使用请用getComponentConfigBean
     *
     * @return component bean
     * @deprecated
     */
    @Deprecated
    public final JSONObject getJson() {
        // Copies only the single-value properties into a new JSONObject. It returns null, not an
        // empty object, when there is no property source or the map is empty. A failing put is
        // logged and that key is skipped.
        HashMap<String, String> propertyMap = getmPropertyMap();
        JSONObject json = null;
        if (propertyMap != null && propertyMap.size() > 0) {
            json = new JSONObject();
            for (String key : propertyMap.keySet()) {
                Object value = propertyMap.get(key);
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    LogHandler.w(TAG, "getProperty error " + e.getMessage());
                }
            }
        }
        return json;
    }

    public final IConfigBean getComponentConfigBean() {
        return propertyBean;
    }

    /**
     * @deprecated 请使用新的方式
     */
    @Deprecated
    public final HashMap<String, String> getmPropertyMap() {
        // Returns null when no property source is set, and getJson relies on this to return null.
        if (propertyBean != null) {
            return propertyBean.getAllSingleProperty();
        } else {
            return null;
        }
    }

    /**
     * Passes a null default, so a missing property or a missing source yields null.
     */
    public final String getProperty(String name) {
        return getProperty(name, null);
    }

    public final String getProperty(String name, String defaultHandle) {
        if (propertyBean != null) {
            return propertyBean.getProperty(name, defaultHandle);
        } else {
            return defaultHandle;
        }
    }

    /**
     * Deprecated alias that forwards to getPropertyBool unchanged.
     */
    @Deprecated
    public final boolean getPropertyBoo(String name, boolean defaultValue) {
        return getPropertyBool(name, defaultValue);
    }

    public final boolean getPropertyBool(String name, boolean defaultValue) {
        if (propertyBean != null) {
            return propertyBean.getPropertyBool(name, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public final int getPropertyInt(String name, int defaultValue) {
        if (propertyBean != null) {
            return propertyBean.getPropertyInt(name, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Same fallback rule as the other getters: the default is returned directly only when no
     * property source is set; otherwise the bean decides.
     */
    public final PageUri getPropertyPageUri(String name, PageUri defaultValue) {
        if (propertyBean != null) {
            return propertyBean.getPropertyPageUri(name, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Silently ignored when no property source is set, so values written before setPropertySource
     * are lost.
     */
    public final void setProperty(String key, String value) {
        if (propertyBean != null) {
            propertyBean.setProperty(key, value);
        }
    }

    public final String getId() {
        return mComponentBaseid;
    }

    /**
     * 组件id只能设置一次，已有值时忽略并打印警告
     */
    public final void setId(String mComponentBaseid) {
        // TextUtils.isEmpty treats both null and the empty string as unset, so setId("") leaves
        // the id open for a later real value. For example, setId("a") followed by setId("b") keeps
        // "a" and logs a warning.
        if (TextUtils.isEmpty(this.mComponentBaseid)) {
            this.mComponentBaseid = mComponentBaseid;
        } else {
            Log.w(TAG, "mComponentBaseid 已经有值，不可以再次设置组件id 已经设置的值是 " + this.mComponentBaseid);
        }
    }

    /**
     * These optional hooks have empty bodies; subclasses override only the ones they need, and the
     * caller decides when each runs.
     */
    public void afterInit() {
    }

    public void beforeInitByAsyn() {
    }

    public void afterInitByAsyn() {
    }

    public void initWithBlock() {
    }

    /**
     * Both receiveEvent overloads forward to a receiveEventEx that resolves methodName on the
     * runtime subclass by reflection and returns the result only if it is a MapScriptable.
     */
    protected MapScriptable receiveEvent(SmcContext context, String methodName, MapScriptable message) {
        return receiveEventEx(context, methodName, message);
    }

    protected MapScriptable receiveEvent(Context context, String methodName, MapScriptable message) {
        return receiveEventEx(context, methodName, message);
    }

    /**
     * Looks up methodName(SmcContext, MapScriptable) on the concrete class. An empty name, no such
     * method, a non-MapScriptable return or any logged exception all produce null, so callers
     * cannot tell these cases apart.
     */
    private MapScriptable receiveEventEx(SmcContext context, String methodName, MapScriptable message) {
        try {
            if (!TextUtils.isEmpty(methodName)) {
                Method m = ReflectHelper.getMethod(this.getClass(), methodName, SmcContext.class, MapScriptable
                        .class);
                //invoke原方法实现
                Object res = null;
                if (m != null) {
                    res = ReflectHelper.invoke(m, this, context, message);
                }

                return (res instanceof MapScriptable) ? (MapScriptable) res : null;
            } else {
                return null;
            }
        } catch (Exception ex) {
            Logger.e(TAG, "receiveEvent error methodName=" + methodName + " " + ex.getMessage());
        }
        return null;
    }

    /**
     * Tries methodName(Context, MapScriptable) first and falls back to methodName(MapScriptable)
     * only when the first lookup returns null. For example, a subclass with only
     * onFoo(MapScriptable) is still reached for "onFoo". Failures and non-MapScriptable results
     * give null, as in the SmcContext variant.
     */
    private MapScriptable receiveEventEx(Context context, String methodName, MapScriptable message) {
        try {
            if (!TextUtils.isEmpty(methodName)) {
                Method m = ReflectHelper.getMethod(this.getClass(), methodName, Context.class, MapScriptable
                        .class);
                Object res = null;
                if (m != null) {
                    res = ReflectHelper.invoke(m, this, context, message);
                } else {
                    Method m1;
                    m1 = ReflectHelper.getMethod(this.getClass(), methodName, MapScriptable.class);
                    if (m1 != null) {
                        res = ReflectHelper.invoke(m1, this, message);
                    }
                }

                if (res instanceof MapScriptable) {
                    return (MapScriptable) res;
                }

            }
        } catch (Exception ex) {
            Logger.e(TAG, "receiveEvent error methodName=" + methodName + " " + ex.getMessage());
        }
        return null;
    }

    /**
     * Both trigger methods forward unchanged to the AppFactory singleton, so the dispatch rules
     * live there rather than in the component.
     */
    public final void triggerEventAsync(Context context, String methodName, MapScriptable
            parameter) {
        AppFactory.instance().triggerEventAsync(context, methodName, parameter);
    }

    public final MapScriptable[] triggerEventSync(Context context, String methodName, MapScriptable
            parameter) {
        return AppFactory.instance().triggerEventSync(context, methodName, parameter);
    }

    public abstract void onInit();

    public abstract void onDestroy();

    public void onNetWorkChange(MapScriptable info) {

    }

    /**
     * Forwards to loginEvent, so a subclass that overrides loginEvent also receives calls made
     * through this older name.
     */
    @Deprecated
    public void loginInEvent(MapScriptable message) {
        loginEvent(message);
    }

    public void loginEvent(MapScriptable message) {
    }

    @Deprecated
    public void loginOutEvent(MapScriptable message) {
    }

    /**
     * Forwarding runs the other way here: logOutEvent calls the deprecated loginOutEvent. A
     * subclass that overrides only loginOutEvent still receives logout, while overriding
     * logOutEvent replaces that call.
     */
    public void logOutEvent(MapScriptable message) {
        loginOutEvent(message);
    }

    /**
     * @detail 不再对外支持，请使用 AppFactory.instance().getConfigManager().getEnvironment() 代替
     */
    @Deprecated
    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return AppFactory.instance().getConfigManager().getEnvironment();
    }

    public abstract void goPage(Context fromContext, PageUri uri);

    public abstract PageWrapper getPage(Context fromContext, PageUri uri);

    public abstract void goPageForResult(PageUri pageUri, ICallBackListener listener);

    public void onSwitchAppAsync(Context context, MapScriptable callBack) {

    }

    public String getDataDir() {
        return getDataDir(null);
    }


    /**
     * Appends subDir after a file separator only when it contains non-whitespace characters. For
     * example, id "a.b" with subDir "img" gives "a.b/img" on Unix, while "  " or null leaves
     * "a.b". The final path comes from ProtocolUtils.getDataDir with this component's Context.
     */
    public String getDataDir(String subDir) {
        String id = getId();
        if (!(subDir == null || subDir.trim().length() == 0)) {
            id = id + File.separator + subDir;
        }
        return ProtocolUtils.getDataDir(getContext(), id);
    }

}
