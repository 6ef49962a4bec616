/*
 * Declares what the host app supplies to the WebView container: package name, app name, language
 * and current network type. The network type is an enum whose lowercase value string is what gets
 * written.
 */
package com.nd.smartcan.webview.outerInterface;

/**
 * WebView 容器需要的应用信息，用于拼接 User-Agent
 */
public interface IWebConfigManager {

    /**
     * 网络类型，value 写入 User-Agent 的 NetType
     */
    enum NET_TYPE {
        NONE("none"), MOBILE2G("2g"), MOBILE3G("3g"), MOBILE4G("4g"), MOBILE5G("5g"), WIFI("wifi");

        /**
         * A short lowercase label such as "4g", read only through getValue.
         */
        private final String value;

        NET_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    String getPackageName();

    String getAppName();

    String getLanguage();

    NET_TYPE getNetState();
}
