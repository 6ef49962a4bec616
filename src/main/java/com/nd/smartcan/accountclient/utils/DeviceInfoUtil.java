package com.nd.smartcan.accountclient.utils;

import android.content.Context;

import com.nd.smartcan.commons.util.helper.Tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * UC 用的设备标识
 */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    /** 设备唯一标识（见 Tools.getUniqueIdentification） */
    public static String getUniqueIdentification(Context context) {
        return context == null ? "" : Tools.getUniqueIdentification(context);
    }

    /** 上报给 UC 的设备 ID：设备标识的 MD5（32 位小写十六进制） */
    public static String getUcDeviceId(String uniqueIdentification) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (uniqueIdentification == null ? "" : uniqueIdentification).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return uniqueIdentification;
        }
    }
}
