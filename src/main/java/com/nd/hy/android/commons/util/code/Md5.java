/*
 * Computes MD5 digests of strings or byte arrays as lowercase hexadecimal text; md5(String)
 * converts the string to bytes and then takes the byte-array path, and toHex renders each digest
 * byte.
 */
package com.nd.hy.android.commons.util.code;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    public static String md5(String srcStr) {
        // Uses the platform default charset, so non-ASCII input can hash differently across
        // devices.
        return srcStr == null ? null : md5(srcStr.getBytes());
    }

    public static String md5(byte[] bytes) {

        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            // The result is 32 lowercase hex characters; if MD5 is unavailable, an empty string is
            // returned.
            result = toHex(messageDigest.digest(), "");
        }  catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        return result;
    }



    private static String toHex(final byte[] buf, final String sep) {
        final StringBuilder result = new StringBuilder();
        for (final byte element : buf) {
            // Masking with 0xFF first turns a negative byte into the range 0–255, so the byte -1
            // becomes "ff" rather than "ffffffff".
            final String hex = Integer.toHexString(element & 0xFF);
            // Pads single digits so each byte is two characters, e.g. 0x0A gives "0a", not "a".
            if (1 == hex.length()) {
                result.append('0');
            }
            // The separator follows every byte, including the last one; with "" it adds nothing.
            result.append(hex).append(sep);
        }
        return result.toString();
    }

}
