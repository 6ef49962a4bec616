package com.nd.hy.android.commons.util.code;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapCodec {

    /**
     * 把 base64 字符串解码成   Bitmap
     * @param base64String base64 字符串
     * @return 解码得到的 Bitmap，失败时为 null
     */
    public static Bitmap decodeBitmap(String base64String) {
        Bitmap imageData = null;
        try {
            // Any failure, including a null or malformed string, is printed and yields null.
            byte[] data = Base64.decode(base64String, Base64.DEFAULT);
            // decodeByteArray returns null if the bytes are not an image.
            imageData = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imageData;
    }

    /**
     * 把 bitmap 编码成  base64，
     * 注意，编码后会回收传入的 bitmap，
     * 请根据实际情况慎重使用 compressFactor 参数
     * @param bitmap 要编码的图片
     * @param compressFactor 压缩系数 0~100
     * @return base64 常量字符串
     */
    public static String encodeBitmap(Bitmap bitmap, int compressFactor) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always JPEG, so any alpha channel is lost; compressFactor is the JPEG quality from 0 to
        // 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressFactor, baos);
        byte[] buffer = baos.toByteArray();
        String base64String = Base64.encodeToString(buffer, Base64.DEFAULT);
        // The caller's bitmap is recycled here and must not be drawn or used afterwards.
        bitmap.recycle();
        return base64String;
    }

}
