package com.nd.smartcan.datalayer.manager;

/**
 * SDK配置.
 */
public interface ISdkConfig {
    /**
     * 获取默认URL.
     * @return URL
     */
    String getBaseUrl();
}
