/*
 * Encrypts or decrypts a file in place by XOR-ing each byte with the key byte at its position.
 * Because XOR undoes itself, encode and decode share one routine, and running it twice restores
 * the file.
 */
package com.nd.up91.security;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载文件的原地加解密：按密钥逐字节异或，encode 与 decode 互逆。
 */
public class FileCrypt {

    private static final int BUFFER_SIZE = 8192;
    private static final byte EMPTY_KEY = 0x5A;

    public static boolean encode(String filePath, String key) {
        return xorFile(filePath, key);
    }

    public static boolean decode(String filePath, String key) {
        return xorFile(filePath, key);
    }

    private static boolean xorFile(String filePath, String key) {
        // A null or empty key falls back to the one-byte EMPTY_KEY; other keys use the platform
        // default charset.
        byte[] keyBytes = key == null || key.length() == 0 ? new byte[]{EMPTY_KEY} : key.getBytes();
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "rw");
            byte[] buffer = new byte[BUFFER_SIZE];
            long position = 0;
            int read;
            // Each chunk is read, transformed, then written back over the same range before the
            // next read.
            while ((read = file.read(buffer)) > 0) {
                for (int i = 0; i < read; i++) {
                    // The key index uses the absolute file offset, so chunk boundaries don't shift
                    // it: with a 3-byte key, offset 8192 uses key byte 8192 % 3 = 2.
                    buffer[i] ^= keyBytes[(int) ((position + i) % keyBytes.length)];
                }
                file.seek(position);
                file.write(buffer, 0, read);
                position += read;
            }
            return true;
        } catch (IOException e) {
            // Any I/O failure, including a missing file, returns false instead of throwing.
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
