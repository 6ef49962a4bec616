/*
 * Forwards JavaScript bridge registrations to the JsBridgeManager singleton. injectJsModule drops,
 * with a warning, a module that is null or has a null or blank entry name. injectClassToJs passes
 * the name and class through without checks.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import com.nd.smartcan.appfactory.businessInterface.Operate.IJs;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

public class IJsImp implements IJs {

    private static final String TAG = "IJsImp";

    @Override
    public void injectJsModule(IJsModule jsModule) {
        if (jsModule == null) {
            Logger.w(TAG, "注入的jsModule发现是null 不能注入");
            return;
        }
        String name = jsModule.getEntryName();
        // Whitespace-only names count as blank, so " " is rejected just like "".
        if (name == null || name.trim().length() == 0) {
            Logger.w(TAG, "注入的jsModule发现是name 是空，不能注入");
            return;
        }

        JsBridgeManager.getInstance().registerJsBirdge(jsModule);
    }

    //进行注入
    @Override
    public void injectClassToJs(String name, Class<? extends IJsNewInstance> cls) {
        JsBridgeManager.getInstance().registerJsClassBridge(name, cls);
    }
}
