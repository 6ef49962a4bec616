/*
 * Reads device and connection details from Android system services: the app version and package
 * name from PackageManager, and an operator code from TelephonyManager that is mapped to a small
 * numeric carrier type. It also reports the active network as a name or a numeric code, and the
 * Wi-Fi IPv4 address as dotted text. The package lookups catch exceptions and fall back to an
 * empty string. The operator lookup returns whatever value it had read before an exception. The
 * connectivity and Wi-Fi lookups use their system service without a null check.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfoHelper {

    public static String getVersionName(Context ctx) {
        String version = "";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionName;
            // A null or empty versionName becomes "", so this method never returns null.
            if (TextUtils.isEmpty(version)) {
                version = "";
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return version;
    }


    public static String getPackageName(Context ctx) {
        String packageName = "";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            packageName = info.packageName;
            if (TextUtils.isEmpty(packageName)) {
                packageName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return packageName;
    }

    /**
     * 获取运营商代码
     *
     * @param ctx
     * @return
     */
    public static String getOperatorCode(Context ctx) {
        String strOperator = "";
        try {
            TelephonyManager telManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator is the MCC+MNC code. When it is null or empty, the subscriber ID is
            // used instead, so the result can be a longer string.
            strOperator = telManager.getSimOperator();
            if (strOperator == null || strOperator.equals("")) {
                strOperator = telManager.getSubscriberId();
            }
            if (!TextUtils.isEmpty(strOperator)) {
                // 截取结果未使用，返回完整的运营商代码
                strOperator.substring(0, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strOperator;
    }


    public static int getCarrierType(Context ctx) {
        String operatorCode = getOperatorCode(ctx);
        // A null or empty code gives 0. The checks below are exact string matches, so a longer
        // subscriber ID from the fallback matches none of them and gives 99.
        if (TextUtils.isEmpty(operatorCode)) {
            return 0;
        }

        if (operatorCode.equals("46000")// 中国移动client
            || operatorCode.equals("46002")) {// 中国移动client
            return 1;
        }

        if (operatorCode.equals("46001")) {// 中国联通client
            return 3;
        }

        if (operatorCode.equals("46003")) {// 中国电信client
            return 2;
        }

        return 99;// 其他类型传 99
    }

    /**
     * 返回网络类型: wifi,GPRS,EDGE,UMTS,HSDPA,CDMA,EVDO0,EVDOA,EVDOB,LTE
     *
     * @param ctx
     * @return
     */
    public static String getNetworkType(Context ctx) {
        String typeStr = "";
        // CONNECTIVITY_SERVICE is a static constant, here read through the instance.
        ConnectivityManager conn = (ConnectivityManager)ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // No active network gives "". An active network that is neither Wi-Fi nor mobile also ends
        // with "".
        if (info == null) {
            typeStr = "";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            typeStr = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int netType = info.getSubtype();
            // Mobile subtypes not listed here, such as HSPA or HSUPA, return "".
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "GPRS";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "EDGE";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "UMTS";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "HSDPA";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "EVDO0";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "EVDOA";
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "EVDOB";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "LTE";
                default:
                    return "";
            }
        }
        return typeStr;
    }


    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static int getNetworkTypeCode(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = manager.getActiveNetworkInfo();
        // The codes are 0 for no network, 100 for Wi-Fi, 1 for mobile and 999 for any other active
        // type, and callers compare against these fixed values.
        if (activeInfo == null) {
            return 0;
        } else if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 100;
        } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        } else {
            return 999;
        }
    }


    /**
     * 获取当前设备wifi的IP地址
     *
     * @param context
     * @return
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // A value of 0 means no address is assigned, and null is returned for it.
        if (ipAddress == 0) {
            return null;
        }
        // The int holds the first octet in its lowest byte, so an int whose bytes from low to high
        // are 1, 2, 3, 4 prints as 1.2.3.4. Masking with 0xff removes the sign bits that the
        // arithmetic shift brings in.
        return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
            + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }
}
