/*
 * Static helpers that build a per-app identifier string, pack table-presence flags into an int and
 * unpack it back to a padded binary string, and AES-encrypt or decrypt values. The AES key comes
 * from the device's telephony ID followed by the app's package name, so the same device and app
 * always rebuild the same key. Encryption failures are logged and turned into a null result.
 */
package com.nd.smartcan.datalayer.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nd.smartcan.commons.util.security.AES;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.List;

public final class DbUtil {
    private static final String TAG = "DbUtil";

    private DbUtil() {
    }

    /**
     * Returns null when any argument is null or tag is blank; otherwise it concatenates package
     * name, simple class name and trimmed tag, e.g. "com.app" + "User" + "v1" gives
     * "com.appUserv1".
     */
    public static String getSpecialStr(Context context, Class clazz, String tag) {
        if(context == null || clazz == null || tag == null || tag.trim().length() == 0){
            return null;
        }
        return context.getPackageName() + clazz.getSimpleName() + tag.trim();
    }

    public static int generateEncryptInt(String[] tables, List<String> creatTableList) {
        int result = 0;
        if (tables != null && tables.length > 0 && creatTableList != null && !creatTableList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String tableName : tables) {
                // Each table, in array order, adds one bit, with the first table as the most
                // significant bit. For tables {a,b,c} with a and c created this builds "101",
                // which parses to 5.
                sb.append(creatTableList.contains(tableName) ? "1" : "0");
            }
            // Once there are more than 31 tables and the leading flag is set, the string exceeds
            // int range and Integer.valueOf throws NumberFormatException.
            result = Integer.valueOf(sb.toString(), 2);
        }

        return result;
    }

    public static String getEncryptBinaryStr(int tableSize, int source) {
        String encryptInt = Integer.toBinaryString(source);
        // Zeros are added on the left so bit positions line up with table order again, e.g.
        // tableSize 3 and source 1 turn "1" into "001". Strings already at least tableSize long
        // are returned unchanged.
        if (encryptInt.length() < tableSize) {
            int suplement = tableSize - encryptInt.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < suplement; i++) {
                sb.append("0");
            }
            encryptInt = sb.toString() + encryptInt;
        }
        return encryptInt;
    }

    public static byte[] toEncrypt(Object source) {
        if (source != null) {
            try {
                // Encrypts the toString() of the value. A null source, or a SecurityException that
                // is caught and logged, gives null.
                return AES.encrypt(getKey(), source.toString());
            } catch (com.nd.smartcan.commons.util.security.SecurityException e) {
                Log.e(TAG, "catch SecurityException, e = " + e.getMessage());
            }
        }
        return null;
    }

    public static String toDecrypt(byte[] source) {
        if (source != null) {
            try {
                // The decrypted bytes are turned into text with the platform default charset.
                return new String(AES.decrypt(getKey(), source));
            } catch (com.nd.smartcan.commons.util.security.SecurityException e) {
                Log.e(TAG, "catch SecurityException, e = " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Needs SdkManager to hold the application. A null device ID is appended as the text "null".
     */
    private static String getKey() {
        String subId = "";
        Context context = SdkManager.sharedManager().getApp().getApplicationContext();

        TelephonyManager telephonyManager = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);
        subId += telephonyManager.getDeviceId();
        subId += context.getPackageName();
        return subId;
    }
}
