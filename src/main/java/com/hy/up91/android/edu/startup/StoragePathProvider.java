/*
 * Returns the external storage root when it is mounted, otherwise the token of the current
 * DeviceInfo if that token is non-empty, and null when neither is available.
 */
package com.hy.up91.android.edu.startup;

import com.nd.hy.android.hermes.assist.util.DeviceInfo;
import com.nd.hy.android.hermes.assist.util.DeviceInfoManager;

public class StoragePathProvider {

    private static String errorMessage = "您的手机中sd卡不存在";

    public static String getStoragePath() {
        String path = null;

        // Only the mounted state counts; read-only and all other states fall through to the device
        // info.
        boolean sdExist = android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdExist) {
            path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
            if (deviceInfo != null) {
                String storagePath = deviceInfo.getToken();
                if (storagePath != null && storagePath.length() > 0) {
                    path = storagePath;
                }
            }
        }

        return path;
    }
}
