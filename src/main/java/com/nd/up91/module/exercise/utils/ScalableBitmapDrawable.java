/*
 * Image drawable for Html-parsed text that paints an inner BitmapDrawable instead of itself.
 * setBitmap sizes the bitmap through DisplayUtils.toPixels and, if it is wider than maxWidth,
 * shrinks it proportionally and marks it scaled. The intrinsic size comes from the inner bounds,
 * so callers set this drawable's bounds after setBitmap; before that both sizes are 0 and nothing
 * is drawn.
 */
package com.nd.up91.module.exercise.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 *
 * 应用自Html.fromHtml时, 处理图片的等比例缩放
 */
public class ScalableBitmapDrawable extends BitmapDrawable {
    private WeakReference<TextView> textView = new WeakReference<TextView>(null);
    private BitmapDrawable scaledDrawable;
    private boolean scaled;

    protected void setBitmap(Context context, final Bitmap bitmap, int maxWidth) {
        scaledDrawable = new BitmapDrawable(context.getResources(), bitmap);
        int width = DisplayUtils.toPixels(context, bitmap.getWidth());
        int height = DisplayUtils.toPixels(context, bitmap.getHeight());
        // maxWidth 0 or less means no width limit.
        if (maxWidth <= 0) {
            maxWidth = width;
        }
        boolean needScale = width > maxWidth ? true : false;
        if (needScale) {
            // E.g. width 1200 with maxWidth 600 gives scale 0.5, so a height of 800 becomes 400.
            float scale = (float) maxWidth / (float) width;
            width = maxWidth;
            height = (int) (height * scale);
            scaled = true;
        }
        // The bounds start at y=4, so their height is height-4, and getIntrinsicHeight then
        // reports height+4.
        scaledDrawable.setBounds(0, 4, width, height);
    }


    protected Bitmap getSourceBitmap() {
        if (scaledDrawable != null) {
            return scaledDrawable.getBitmap();
        } else {
            return null;
        }
    }

    public boolean isScaled() {
        return scaled;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    @Override
    public void draw(Canvas canvas) {
        if (scaledDrawable != null) {
            final Bitmap bitmap = scaledDrawable.getBitmap();
            //图片是否已被回收
            if (bitmap != null && !bitmap.isRecycled()) {
                scaledDrawable.draw(canvas);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return scaledDrawable == null ? 0 : scaledDrawable.getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return scaledDrawable == null ? 0 : (scaledDrawable.getBounds().height() + 8);
    }

}
