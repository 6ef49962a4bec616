package com.nd.hy.android.error.log.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 设备状态信息
 */
public class DeviceStateMessage implements Serializable {

    /**
     * 网络信息
     */
    @JsonProperty("n")
    public String network;

    /**
     * 内存,如512M/2G
     */
    @JsonProperty("m")
    public String memory;

    /**
     * 运营商
     */
    @JsonProperty("cr")
    public String carrier;

    /**
     * CPU占用总体百分比
     */
    @JsonProperty("ct")
    public float cpuTotal;

    /**
     * CPU占用进程百分比
     */
    @JsonProperty("cp")
    public float cpuProcess;

    /**
     * 电量,如30
     */
    @JsonProperty("b")
    public float battery;

    /**
     * 当前ip,如203.0.113.10
     */
    @JsonProperty("ip")
    public String ip;

    /**
     * 当前dns,如203.0.113.10
     */
    @JsonProperty("dns")
    public String dns;

    /**
     * 地理信息,如116.41667,39.91667,北京市
     */
    @JsonProperty("lc")
    public String location;


}
