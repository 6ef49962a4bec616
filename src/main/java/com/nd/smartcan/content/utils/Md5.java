/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks, then formats the 16
 * digest bytes as hex.
 */
package com.nd.smartcan.content.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件 MD5（32 位小写十六进制），读取失败时为 null
 */
public final class Md5 {

    private Md5() {
    }

    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and printed as two lowercase hex digits with a leading
            // zero, so byte 0x0a becomes 0a and the result is 32 characters.
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } finally {
            // The stream is closed on every path. A failure while closing is swallowed, so it
            // cannot replace the digest already computed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
