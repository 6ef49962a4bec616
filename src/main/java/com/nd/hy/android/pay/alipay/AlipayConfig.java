/*
 * Holds the RSA private key and the MD5 key that SignType reads at signing time; as static fields
 * they are shared across the process and stay null until assigned.
 */
package com.nd.hy.android.pay.alipay;

/**
 * alipay配置类
 */
public class AlipayConfig {
    /** RSA签名私钥 **/
    private static String privateKey;
    
    /** MD5签名秘钥 **/
    private static String md5Key;
    
    private static boolean initialized = false;

    /**
     * 获取RSA签名私钥
     *
     * @return RSA签名私钥
     */
    public static String getPrivateKey() {
        return privateKey;
    }

    /**
     * 获取MD5签名秘钥
     *
     * @return MD5签名秘钥
     */
    public static String getMd5Key() {
        return md5Key;
    }
}
