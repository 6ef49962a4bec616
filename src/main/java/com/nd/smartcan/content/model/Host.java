/*
 * Plain mutable holder that ties the client IP to two HostData address sets, the default one and
 * the proxy one. Fields stay null until their setters run, and nothing checks them.
 */
package com.nd.smartcan.content.model;

/**
 * 内容服务的地址信息：客户端 IP、默认地址、代理（就近）地址
 */
public class Host {
    private String mIp;
    private HostData mDefaultData;
    private HostData mProxyData;

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public HostData getDefaultData() {
        return mDefaultData;
    }

    public void setDefaultData(HostData defaultData) {
        mDefaultData = defaultData;
    }

    public HostData getProxyData() {
        return mProxyData;
    }

    public void setProxyData(HostData proxyData) {
        mProxyData = proxyData;
    }
}
