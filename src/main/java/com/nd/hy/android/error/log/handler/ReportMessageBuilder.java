/*
 * Builds the device and app sections attached to uploaded errors and fills the user fields on an
 * error message. Device info is cached in the database: the first call saves a row, and later
 * calls return that row unchanged. App info is read from the package manager on every call.
 */
package com.nd.hy.android.error.log.handler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.activeandroid.query.Select;
import com.nd.hy.android.error.log.model.AppMessage;
import com.nd.hy.android.error.log.model.DeviceMessage;
import com.nd.hy.android.error.log.model.ErrorMessage;

public class ReportMessageBuilder {
    // 构建设备信息
    public DeviceMessage buildDeviceMessage(Activity activity) {
        // The first stored DeviceMessage is reused, so values such as the resolution reflect the
        // first call even if the display changes later.
        DeviceMessage deviceMessage = new Select().from(DeviceMessage.class).executeSingle();
        if (deviceMessage == null) {
            deviceMessage = new DeviceMessage();
            deviceMessage.platform = "3002";
            deviceMessage.deviceName = Build.MODEL;
            deviceMessage.version = Build.VERSION.RELEASE;
            // Both ABIs are joined with a comma, for example "armeabi-v7a,armeabi".
            deviceMessage.supported = Build.CPU_ABI + "," + Build.CPU_ABI2;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Height comes first, so a display 1920 pixels tall and 1080 wide yields "1920x1080".
            deviceMessage.resolution = displayMetrics.heightPixels + "x" + displayMetrics.widthPixels;
            deviceMessage.save();
        }
        return deviceMessage;
    }

    // 构建App信息
    public AppMessage buildAppMessage(Context context,String clientId) {
        // Stays null if the package lookup fails, so callers can receive null app info.
        AppMessage appMessage = null;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appMessage = new AppMessage();
            appMessage.appName = (String) pm.getApplicationLabel(ai);
            appMessage.version = pi.versionName;
            appMessage.versionCode = pi.versionCode + "";
            appMessage.packageName = pi.packageName;
            appMessage.clientId = clientId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appMessage;
    }

    // 填充用户信息，空值以空字符串代替
    public void fillUserInfo(ErrorMessage errorMessage, String userId, String username) {
        // A null errorMessage is skipped without any change.
        if (errorMessage != null) {
            if (userId != null) {
                errorMessage.userId = userId;
            } else {
                errorMessage.userId = "";
            }
            if (username != null) {
                errorMessage.username = username;
            } else {
                errorMessage.username = "";
            }
        }
    }
}
