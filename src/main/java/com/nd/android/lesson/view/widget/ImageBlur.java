/*
 * Blurs a bitmap cheaply. It shrinks the image to a quarter of each side, then runs a separable
 * box blur on the small copy: a horizontal pass, then a vertical pass. applyBlur puts the result
 * on an ImageView. The returned bitmap keeps the reduced size.
 */
package com.nd.android.lesson.view.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 把图片模糊后设置到 ImageView（盒式模糊，半径以像素计）
 */
public class ImageBlur {

    public static void applyBlur(ImageView imageView, Bitmap source, int radius) {
        imageView.setImageBitmap(blur(source, radius));
    }

    /**
     * 先缩小再做水平、竖直两遍盒式模糊，返回新的位图，原图不变
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int scale = 4;
        int width = Math.max(1, source.getWidth() / scale);
        int height = Math.max(1, source.getHeight() / scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius is divided by the same scale and kept at least 1; for example, radius 10
        // gives 10 / 4 = 2 pixels on the small image.
        int r = Math.max(1, radius / scale);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        boxBlur(pixels, temp, width, height, r, true);
        // The horizontal pass writes into temp and the vertical pass writes back into pixels, so
        // no pass reads from the array it is writing.
        boxBlur(temp, pixels, width, height, r, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges, and count records how many pixels it really
                // covered, so edge pixels average fewer neighbors instead of padded values.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += (p >>> 24) & 0xff;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Each channel is averaged on its own and packed back into its byte of the ARGB
                // int.
                out[index] = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
            }
        }
    }
}
