package com.nd.smartcan.commons.util.security;

/**
 * 安全相关的工具
 */
public final class SecurityUtil {

    private SecurityUtil() {
    }

    /** 字节数组转大写十六进制串 */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
