/*
 * Web view factory that gives the web view layer the JsAccessControlImp instance and answers its
 * configuration queries from the running app. Each getWebConfigManager call builds a new anonymous
 * IWebConfigManager. Its methods read the application context through AppFactory on every call, so
 * package name, app name, language and network state reflect the moment of the call.
 */
package com.nd.smartcan.appfactory.script.webkit;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.webkit.authorization.JsAccessControlImp;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.webview.SelfWebViewFactory;
import com.nd.smartcan.webview.outerInterface.IJsAccessControl;
import com.nd.smartcan.webview.outerInterface.IWebConfigManager;
import com.nd.smartcan.webview.outerInterface.IWebViewMaterial;

/**
 * 继承自{@link SelfWebViewFactory}
 */

public class WebViewFactoryImp extends SelfWebViewFactory {

    private JsAccessControlImp acc;

    public WebViewFactoryImp(IWebViewMaterial materials) {
        super(materials);
        // Fetched once in the constructor and returned unchanged by getAccessControl.
        acc = JsAccessControlImp.instance();
    }

    /**
     * 返回访问控制模块引用.
     */
    @Override
    public IJsAccessControl getAccessControl() {
        return acc;
    }

    /**
     * 调用配置管理的包名等信息
     *
     * @return
     */
    @Override
    public IWebConfigManager getWebConfigManager() {
        IWebConfigManager iWebConfigManager = new IWebConfigManager() {
            @Override
            public String getPackageName() {
                // The package name comes from the application context, not from whatever activity
                // hosts the web view.
                return AppFactory.instance().getApplicationContext().getPackageName();
            }

            @Override
            public String getAppName() {
                return SystemInfoUtil.getAppName(AppFactory.instance().getApplicationContext());
            }

            @Override
            public String getLanguage() {
                return ProtocolUtils.getLocalConfig();
            }

            @Override
            public NET_TYPE getNetState() {
                // The network type name is matched without regard to case: "WIFI" gives WIFI and
                // "4G" gives MOBILE4G, while any name not listed gives null, so callers must
                // handle a null NET_TYPE.
                String netState = SystemInfoUtil.getNetworkTypeName(AppFactory.instance().getApplicationContext());
                NET_TYPE NET_TYPE = null;
                if ("2g".equalsIgnoreCase(netState)) {
                    NET_TYPE = IWebConfigManager.NET_TYPE.MOBILE2G;
                } else if ("3g".equalsIgnoreCase(netState)) {
                    NET_TYPE = IWebConfigManager.NET_TYPE.MOBILE3G;
                } else if ("4g".equalsIgnoreCase(netState)) {
                    NET_TYPE = IWebConfigManager.NET_TYPE.MOBILE4G;
                } else if ("5g".equalsIgnoreCase(netState)) {
                    NET_TYPE = IWebConfigManager.NET_TYPE.MOBILE5G;
                } else if ("wifi".equalsIgnoreCase(netState)) {
                    NET_TYPE = IWebConfigManager.NET_TYPE.WIFI;
                } else if ("disconnect".equalsIgnoreCase(netState)) {
                    NET_TYPE = IWebConfigManager.NET_TYPE.NONE;
                }
                return NET_TYPE;
            }
        };
        return iWebConfigManager;
    }

}
