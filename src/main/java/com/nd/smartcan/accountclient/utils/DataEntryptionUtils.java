/*
 * Encrypts and decrypts strings with a device-bound AES key: encryptStr turns UTF-8 text into
 * Base64 ciphertext and decryptStr reverses it. Both rebuild the key through key() on every call.
 * A null input returns null without touching the cipher. Any exception is logged and also yields
 * null, so callers cannot tell a failure from a null input.
 */
package com.nd.smartcan.accountclient.utils;

import android.content.Context;
import android.util.Base64;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储的敏感数据（如 mac_key）加解密：AES，密钥由包名和设备标识派生，密文为 Base64。
 * 失败时返回 null
 */
public final class DataEntryptionUtils {
    private static final String TAG = "DataEntryptionUtils";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private DataEntryptionUtils() {
    }

    public static String encryptStr(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            // NO_WRAP keeps the Base64 on one line, and decryptStr decodes with the same flag to
            // match.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.w(TAG, "encryptStr:" + e.getMessage());
            return null;
        }
    }

    public static String decryptStr(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            Logger.w(TAG, "decryptStr:" + e.getMessage());
            return null;
        }
    }

    private static SecretKeySpec key() throws Exception {
        Context context = AppContextUtils.getContext();
        String seed = context == null ? "" : context.getPackageName() + DeviceInfoUtil.getUniqueIdentification(context);
        // The seed is hashed with SHA-256 and the first 16 of its 32 bytes become an AES-128 key,
        // so the same package and device identifier always yield the same key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
