package com.nd.smartcan.accountclient.utils;

import android.util.Base64;

import com.nd.smartcan.commons.util.logger.Logger;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 用会话密钥（session_key）做 DES 加解密：DES/ECB/PKCS5Padding，密文为 Base64
 */
public final class DesUtil {
    private static final String TAG = "DesUtil";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private DesUtil() {
    }

    public static String encrypt(String key, String data) throws NoSuchAlgorithmException, InvalidKeyException,
            NoSuchPaddingException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String data) throws NoSuchAlgorithmException, InvalidKeyException,
            NoSuchPaddingException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF_8);
    }

    /** 加密失败时记录日志并返回原文 */
    public static String encryptNoException(String key, String data) {
        if (key == null || key.length() == 0 || data == null) {
            return data;
        }
        try {
            return encrypt(key, data);
        } catch (Exception e) {
            Logger.w(TAG, "encryptNoException:" + e.getMessage());
            return data;
        }
    }

    private static SecretKey secretKey(String key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF_8)));
    }
}
