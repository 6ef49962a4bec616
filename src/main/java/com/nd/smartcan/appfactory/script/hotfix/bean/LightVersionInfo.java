package com.nd.smartcan.appfactory.script.hotfix.bean;

/**
 * 服务端返回的一个轻应用组件版本：下载地址、校验签名与更新时间。
 */
public class LightVersionInfo {
    private String componentId;
    private String versionType;
    /** 组件类型名，如 "local-h5"、"react-android" */
    private String type;
    private String host;
    private long updateTime;
    /** md5.json 的 RSA 签名摘要 */
    private String md5FileRSA;
    private String downUrl;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMd5FileRSA() {
        return md5FileRSA;
    }

    public void setMd5FileRSA(String md5FileRSA) {
        this.md5FileRSA = md5FileRSA;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
}
