/*
 * Immutable holder for the four AUC login settings. They are set once in the constructor and only
 * read back through getters. CompateLoginService hands the holder to AucLoginService, and nothing
 * here checks for null or empty values.
 */
package com.nd.sdp.android.account.component;

/**
 * AUC 登录配置：应用 ID、客户端标识、解决方案及自定义解决方案编码
 */
public class AucConfig {
    private String appId;
    private String appClient;
    private String solution;
    private String customSolutioncode;

    public AucConfig(String appId, String appClient, String solution, String customSolutioncode) {
        this.appId = appId;
        this.appClient = appClient;
        this.solution = solution;
        this.customSolutioncode = customSolutioncode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppClient() {
        return appClient;
    }

    public String getSolution() {
        return solution;
    }

    public String getCustomSolutioncode() {
        return customSolutioncode;
    }
}
