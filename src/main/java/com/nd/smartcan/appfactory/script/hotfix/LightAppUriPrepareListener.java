package com.nd.smartcan.appfactory.script.hotfix;

public interface LightAppUriPrepareListener {
    /**
     * 调用回调方法
     * @param url 返回的地址格式是不带entry_html信息的地址,例如:
     * http://ip:port/com.example.component/1.0.1/123456/ 类似这种格式
     */
    void success(String url);
}
