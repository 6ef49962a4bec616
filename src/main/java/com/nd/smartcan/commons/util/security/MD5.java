package com.nd.smartcan.commons.util.security;

import com.nd.smartcan.commons.util.language.StringUtils;

/**
 * MD5 摘要
 */
public final class MD5 {

    private MD5() {
    }

    /** 32 位小写十六进制串 */
    public static String getMD5(byte[] data) {
        return data == null ? null : StringUtils.getMD5(data);
    }
}
