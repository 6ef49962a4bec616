package com.nd.smartcan.commons.util.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：密钥为口令的 SHA-256 前 16 字节，AES/ECB/PKCS5Padding
 */
public final class AES {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AES() {
    }

    public static byte[] encrypt(String password, String content) throws SecurityException {
        return doFinal(Cipher.ENCRYPT_MODE, password, content.getBytes(UTF_8));
    }

    public static byte[] decrypt(String password, byte[] content) throws SecurityException {
        return doFinal(Cipher.DECRYPT_MODE, password, content);
    }

    private static byte[] doFinal(int mode, String password, byte[] content) throws SecurityException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return cipher.doFinal(content);
        } catch (Exception e) {
            throw new SecurityException(e.getMessage(), e);
        }
    }
}
