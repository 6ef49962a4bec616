/*
 * Produces MD5 digests as lowercase hex: md5String passes the string's bytes to md5Bytes, which
 * hashes them and turns the 16-byte digest into 32 hex characters through toHex.
 */
package com.nd.hy.android.pay.alipay.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5String(String input) {
        return md5Bytes(input.getBytes());
    }

    public static String md5Bytes(byte[] input) {
        String ret = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input);
            ret = toHex(md.digest(),"");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static String toHex(byte[] buffer,String italic) {
        StringBuilder builder = new StringBuilder();
        for(byte b:buffer){
            // Masking with 0xFF keeps a byte non-negative, so -1 gives "ff", not "ffffffff"; a
            // single digit such as "a" is padded to "0a", and italic follows each byte.
            String temp = Integer.toHexString(b & 0xFF);
            if(temp.length() == 1){
                builder.append('0');
            }
            builder.append(temp);
            builder.append(italic);
        }
        return builder.toString();
    }
}
