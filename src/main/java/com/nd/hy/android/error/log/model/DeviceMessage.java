package com.nd.hy.android.error.log.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 设备信息
 */
@Table(name = "VideoDeviceMessage")
public class DeviceMessage extends Model implements Serializable {

    /**
     * 设备名称
     */
    @Column(name = "deviceName")
    @JsonProperty("d")
    public String deviceName;

    /**
     * 平台属性
     */
    @Column(name = "platform")
    @JsonProperty("p")
    public String platform;

    /**
     * 系统版本
     */
    @Column(name = "version")
    @JsonProperty("v")
    public String version;

    /**
     * 屏幕分辨率
     */
    @Column(name = "resolution")
    @JsonProperty("r")
    public String resolution;

    /**
     * 是否支持高清(文档),可选
     */
    @Column(name = "supported")
    @JsonProperty("s")
    public String supported;
}
