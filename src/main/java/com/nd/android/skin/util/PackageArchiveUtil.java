/*
 * Reads an APK file on disk through PackageManager.getPackageArchiveInfo and returns the package
 * name declared in it, without installing it.
 */
package com.nd.android.skin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageArchiveUtil
{
    public static String getApkPackageName(Context context, String apkFile)
    {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
        return packageInfo.packageName;
    }
}
