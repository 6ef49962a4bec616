/*
 * Process-wide holder that builds the device code and device key once, on first request, and
 * caches them. Building needs the application context, so calls made before it is set return null.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * 本机的设备信息（设备码与由它得出的设备密钥）
 */
public final class DeviceInfoManager {

    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    private DeviceInfo deviceInfo;

    private DeviceInfoManager() {
    }

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 设备信息；应用上下文尚未设置时为 null
     */
    public synchronized DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            Context context = AppContext.getAppContext();
            // Nothing is cached on this path, so a later call retries once the context exists.
            if (context == null) {
                return null;
            }
            DeviceInfo info = new DeviceInfo();
            info.setImei(DeviceInfo.getDeviceCode(context));
            info.setKey(DeviceInfo.deriveDeviceKey(context));
            // The cache is filled only after both values are set, so a caller never sees a
            // half-filled object.
            deviceInfo = info;
        }
        return deviceInfo;
    }
}
