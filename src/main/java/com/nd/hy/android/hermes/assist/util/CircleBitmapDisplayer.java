/*
 * Shows images loaded by Universal Image Loader as circles. display passes the bitmap to
 * roundBitmap, which chooses the crop size, and cropToCircle cuts a centred square and masks it
 * with a filled circle. Only ImageViewAware targets are accepted. If memory runs out or the output
 * bitmap cannot be created, the original bitmap or the square crop is shown instead. The hasBorder
 * field decides whether the circle is inset by 3 px and drawn in a second pass.
 */
package com.nd.hy.android.hermes.assist.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.L;

/**
 * 圆形裁剪图片显示
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

    /**
     * Assigned only in the constructor. When true, the circle is inset 3 px from each edge and a
     * second compositing pass runs.
     */
    private boolean hasBorder;

    public CircleBitmapDisplayer() {
        this.hasBorder = false;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Any other ImageAware type makes this throw IllegalArgumentException.
        if (imageAware instanceof ImageViewAware) {
            imageAware.setImageBitmap(roundBitmap(bitmap, imageAware));
        } else {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
    }

    public Bitmap roundBitmap(Bitmap bitmap, ImageAware imageAware) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int vw = imageAware.getWidth();
        int vh = imageAware.getHeight();

        Log.e("HYK", "bw = " + bw + " , bh = " + bh + " , vw = " + vw + " , vh = " + vh);
        ImageSize bImageSize = new ImageSize(bw, bh);
        ImageSize viewImageSize = ImageSizeUtils.defineTargetSizeForView(imageAware, bImageSize);

        // When the view size is unknown, it is replaced by the size the loader works out for the
        // view from the bitmap size.
        if (vw <= 0 || vh <= 0) {
            //图片不是xml设置大小情况
            ImageSize iSize = ImageSizeUtils.defineTargetSizeForView(imageAware, bImageSize);
            vw = iSize.getWidth();
            vh = iSize.getHeight();
        }
        Bitmap result = null;
        try {
            // The bitmap's own size is used first. The view size is used only when a bitmap
            // dimension is 0.
            if (bw != 0 && bh != 0) {
                //图片大小正常
                result = cropToCircle(bitmap, bw, bh);
            } else {
                //图片大小为0，使用指定大小
                result = cropToCircle(bitmap, vw, vh);
            }
        } catch (OutOfMemoryError e) {
            Log.e("HYK", "getRoundedCornerBitmap OutOfMemoryError");
            L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
            // On OutOfMemoryError the uncropped original bitmap is displayed.
            result = bitmap;
        }
        return result;
    }

    private Bitmap cropToCircle(Bitmap bitmap, int bw, int bh) {
        if (bitmap != null) {
            // Determine which dimension is longer
            int srcWidth = Math.min(bw, bh);
            // The crop is a square whose side is the shorter dimension, so a 200 x 300 bitmap
            // gives a 200 px square.
            int srcHeight = srcWidth;
            int leftOffset = 0;
            int topOffset = 0;
            // For 200 x 300, the top offset is 100 / 2 = 50, which centres the square. The integer
            // division runs before the .5 is added, so an odd difference of 101 also gives 50.
            if (bw != bh) {
                // Crop about center of longest dimension
                final boolean isWidthLonger = bw < bh;
                if (isWidthLonger) {
                    // Portrait
                    topOffset = (int)((bh - bw) / 2 + .5f);
                } else {
                    // Landscape
                    leftOffset = (int)((bw - bh) / 2 + .5f);
                }
            }
            // The copy is a mutable ARGB_8888 bitmap that a Canvas can wrap, so the caller's
            // bitmap is never drawn on.
            Bitmap bitmapTemp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmapTemp);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.saveLayer(leftOffset, topOffset, srcWidth, srcHeight, paint, Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            paint.reset();
            //创建图片矩形
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmapTemp, leftOffset, topOffset, srcWidth, srcHeight);

            Bitmap output = null;
            if (croppedBitmap != null) {

                Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.FILL);
                borderPaint.setColor(0xFFFFFFFF);
                try {
                    // If the output bitmap cannot be created, for example because the side is 0,
                    // the unmasked square crop is returned instead.
                    output = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
                } catch (IllegalArgumentException e) {
                    Log.e("HYK", "create clipBitmap IllegalArgumentException");
                    L.e(e, "Can't create bitmap with rounded corners. IllegalArgumentException.");
                    output = croppedBitmap;
                    return output;
                }
                Drawable tempBitmap = new BitmapDrawable(croppedBitmap);
                Canvas canvas2 = new Canvas(output);
                RectF rectf = new RectF(0, 0, srcWidth, srcHeight);

                RectF rectf1;
                if (hasBorder) {
                    rectf1 = new RectF(3, 3, srcWidth - 3, srcHeight - 3);
                } else {
                    rectf1 = new RectF(0, 0, srcWidth, srcHeight);
                }
                // Two 180-degree arcs on the same oval trace a full circle inside rectf1.
                Path path = new Path();
                path.arcTo(rectf1, 0, 180);
                path.arcTo(rectf1, 180, 180);
                path.close();

                // The white circle is drawn first. The layer is then drawn with SRC_IN, which
                // keeps image pixels only where the circle is opaque and so produces the round
                // mask.
                canvas2.drawPath(path, borderPaint);
                borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempBitmap.setBounds(0, 0, srcWidth, srcHeight);
                canvas2.saveLayer(rectf, borderPaint, Canvas.ALL_SAVE_FLAG);
                tempBitmap.draw(canvas2);
                canvas2.restore();

                // Without a border, the square crop is recycled because output now holds the
                // masked copy.
                if (!hasBorder) {
                    borderPaint.reset();
                    path.reset();
                    croppedBitmap.recycle();
                } else {
                    // With a border, output is drawn again onto output1 using SRC_ATOP over the
                    // inset circle. Then output and the square crop are both recycled and output1
                    // is returned.
                    Drawable tempBitmap1 = new BitmapDrawable(output);
                    Bitmap output1 = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(output1);
                    RectF rectf2 = new RectF(0, 0, srcWidth, srcHeight);

                    borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    borderPaint.setColor(0xFFFFFFFF);

                    path.arcTo(rectf1, 0, 180);
                    path.arcTo(rectf1, 180, 180);
                    path.close();

                    canvas1.drawPath(path, borderPaint);
                    borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    tempBitmap1.setBounds(0, 0, srcWidth, srcHeight);
                    canvas1.saveLayer(rectf2, borderPaint, Canvas.ALL_SAVE_FLAG);
                    tempBitmap1.draw(canvas1);
                    canvas1.restore();

                    borderPaint.reset();
                    path.reset();
                    output.recycle();
                    croppedBitmap.recycle();
                    return output1;
                }

                return output;
            }
        }
        // A null bitmap is returned unchanged.
        return bitmap;
    }
}
