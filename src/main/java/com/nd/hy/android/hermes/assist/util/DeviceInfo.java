/*
 * Holds per-device session values, derives a device code and a key from the telephony device ID,
 * and checks for a large screen.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {

    private String imei;
    private String key;
    private String token;
    private String sessionId;

    protected void setImei(String imei) {
        this.imei = imei;
    }

    protected void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    protected void setToken(String token) {
        this.token = token;
    }

    protected void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public static String getDeviceCode(Context context) {
        String imei = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imei = manager.getDeviceId();
        // The fixed suffix is appended only to a non-empty ID. Otherwise the code is an empty
        // string, which makes deriveDeviceKey return an empty key.
        if (imei != null && !TextUtils.isEmpty(imei)) {
            return imei + "91up";
        } else {
            return "";
        }
    }

    public static String deriveDeviceKey(Context context) {
        String s = "";
        String s1 = getDeviceCode(context);
        int i = s1.length();
        if (i != 0) {
            // Each of the first six characters is XORed with its counterpart among the last six,
            // so "3" (51) against "9" (57) adds 10. This needs at least six characters.
            for (int j = 0; j < 6; j++) {
                // the XOR result is appended as a decimal number
                s = s + (s1.charAt(j) ^ s1.charAt(i - 6 + j));
            }
        }

        return s;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the screen-size bits, so both large and xlarge count as large.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
