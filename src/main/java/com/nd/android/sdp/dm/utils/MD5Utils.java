/*
 * Computes a file's MD5 by streaming it through MessageDigest in 1024-byte reads and returns the
 * digest as a lowercase hex string. For a 16-byte digest, that string is 32 characters long.
 */
package com.nd.android.sdp.dm.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String getFileMd5(String path) throws NoSuchAlgorithmException, IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(path);

            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = is.read(buffer);
                // Skips zero-length reads and the final -1 end marker.
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            return toHex(digest.digest());
        } finally {
            FileUtils.closeQuietly(is);
        }

    }

    private static String toHex(byte[] digest) {
        String hexString = "";
        for (byte b : digest) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to leave
            // a zero-padded pair. For example, byte 0x0a becomes 0x10a, then "10a", then "0a".
            hexString += Integer.toString((b & 0xff) + 0x100, 16).substring(1);
        }
        return hexString.toLowerCase();
    }

}
