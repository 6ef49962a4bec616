/*
 * Turns Base64 image text, with or without a data URI header, into a Bitmap, and returns null on
 * any decode failure.
 */
package com.nd.hy.android.commons.util.code;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Base64 工具
 */
public final class Base64Util {

    private Base64Util() {
    }

    /**
     * 把 Base64 图片数据（可带 "data:image/...;base64," 前缀）解码为位图
     *
     * @return 位图；数据不是图片时为 null
     */
    public static Bitmap decodeToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        int comma = base64.indexOf(',');
        // The header is cut only when the text starts with "data:" and contains a comma:
        // "data:image/png;base64,XXXX" leaves "XXXX".
        String data = base64.startsWith("data:") && comma >= 0 ? base64.substring(comma + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
