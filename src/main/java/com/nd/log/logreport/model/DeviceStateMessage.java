/*
 * Plain snapshot of device state held in public mutable fields and serializable as one object;
 * memory is in KB and both CPU figures are percentages.
 */
package com.nd.log.logreport.model;

import java.io.Serializable;

/**
 * 设备状态快照：内存、电量、CPU、网络、运营商、位置、DNS 与 IP
 */
public class DeviceStateMessage implements Serializable {

    /** 可用内存（KB） */
    public long memory;
    /** 电量百分比 */
    public float battery;
    /** 整机 CPU 使用率（%） */
    public int cpuTotal;
    /** 本进程 CPU 使用率（%） */
    public int cpuProcess;
    public String network;
    public String carrier;
    public String location;
    public String dns;
    public String ip;
}
