/*
 * Reads a whole InputStream into a UTF-8 string and always closes the stream; a null stream
 * returns null.
 */
package com.nd.hy.android.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * 读完流（UTF-8）并关闭它
     */
    public static String readAsString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps intact any multibyte character that spans two
            // 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
