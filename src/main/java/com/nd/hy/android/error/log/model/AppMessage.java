package com.nd.hy.android.error.log.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 应用信息
 */
@Table(name = "VideoAppMessage")
public class AppMessage extends Model implements Serializable {

    /**
     * 应用包名
     */
    @Column(name = "packageName")
    @JsonProperty("p")
    public String packageName;

    /**
     * 版本编码
     */
    @Column(name = "versionCode")
    @JsonProperty("vc")
    public String versionCode;

    /**
     * 版本
     */
    @Column(name = "version")
    @JsonProperty("v")
    public String version;

    /**
     * 应用名称
     */
    @Column(name = "appName")
    @JsonProperty("n")
    public String appName;

    /**
     * 客户端标识
     */
    @Column(name = "clientId")
    @JsonProperty("c")
    public String clientId;
}
