package com.nd.smartcan.commons.util.security;

/**
 * Base64 编解码（标准字母表，不换行）
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return data == null ? null : android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
