/*
 * Reads device and app facts: a device identifier with a generated and persisted fallback, whether
 * a network is connected, the app's version name and code, the first non-loopback IPv4 address,
 * and a file's text. Most lookups turn failures into an empty string, 0 or null rather than
 * throwing.
 */
package com.nd.smartcan.commons.util.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备与应用工具
 */
public final class Tools {
    private static final String TAG = "Tools";
    private static final String PREFS = "smartcan_device";
    private static final String KEY_UUID = "device_uuid";

    private Tools() {
    }

    /**
     * 设备唯一标识：ANDROID_ID，取不到时为首次生成并保存的 UUID
     */
    public static String getUniqueIdentification(Context context) {
        String id = getPhoneIMEIorESN(context);
        // An empty ANDROID_ID falls through to the stored UUID, because getPhoneIMEIorESN maps
        // null to an empty string.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        android.content.SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_UUID, null);
        // The UUID is generated only on the first miss: its 32 hex digits, without dashes, are
        // stored so that later calls read the same value back.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            // apply() writes in the background, but the value is already visible to later reads in
            // this process.
            sp.edit().putString(KEY_UUID, id).apply();
        }
        return id;
    }

    /** 设备标识（ANDROID_ID），取不到时为空串 */
    public static String getPhoneIMEIorESN(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName, like any lookup failure, gives an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any lookup failure gives 0.
            return 0;
        }
    }

    /** 本机第一个非回环 IPv4 地址，没有时为空串 */
    public static String getHostIp() {
        try {
            // Scans interfaces and addresses in enumeration order, and the first match wins; if
            // getNetworkInterfaces returns null, Collections.list throws, and the catch turns that
            // into an empty result.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address marks IPv4; 16-byte IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "getHostIp " + e.getMessage());
        }
        return "";
    }

    /** 读取文件内容（UTF-8），失败时为 null */
    public static String getFileString(String path) {
        try {
            // Reads the whole file into memory; a missing or unreadable file is logged and gives
            // null.
            return FileUtils.readFileToString(new File(path), "UTF-8");
        } catch (IOException e) {
            Logger.w(TAG, "getFileString " + e.getMessage());
            return null;
        }
    }
}
