/*
 * Draws a horizontal bar of five segments, one per value, using five theme bitmaps decoded once at
 * construction. setValues gives the total and four parts and derives the fifth; onDraw lays the
 * segments end to end with widths proportional to their share plus a fixed minimum, drawing a
 * divider line after each of the first four. Neither setter requests a redraw, so new values show
 * on the next draw.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;
import com.nd.hy.android.hermes.assist.util.DensityUtils;

public class CoreView extends View {
    private Context context;
    private int drawX;
    private int drawY;
    private int paintColor;
    private int lineColor;
    private int color2;
    private int color3;
    private int color4;
    private int color5;

    private Rect srcRect;
    private Rect dstRect;
    private int bitmapHeight;
    /**
     * Minimum width of every segment, 18dp; onDraw adds it to each proportional width so even a
     * zero value stays visible.
     */
    private int thumbWidth;

    private Bitmap area1Bitmap;
    private Bitmap area2Bitmap;
    private Bitmap area3Bitmap;
    private Bitmap area4Bitmap;
    private Bitmap area5Bitmap;

    private int total;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int value5;

    public CoreView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        area1Bitmap = BitmapFactory.decodeResource(context.getResources(), ThemeUtil.getThemeAttrResId(R.attr.ic_area1));
        area2Bitmap = BitmapFactory.decodeResource(context.getResources(), ThemeUtil.getThemeAttrResId(R.attr.ic_area2));
        area3Bitmap = BitmapFactory.decodeResource(context.getResources(), ThemeUtil.getThemeAttrResId(R.attr.ic_area3));
        area4Bitmap = BitmapFactory.decodeResource(context.getResources(), ThemeUtil.getThemeAttrResId(R.attr.ic_area4));
        area5Bitmap = BitmapFactory.decodeResource(context.getResources(), ThemeUtil.getThemeAttrResId(R.attr.ic_area5));
        srcRect = new Rect();
        dstRect = new Rect();
        // All five segments are drawn at the height of the first bitmap.
        bitmapHeight = area1Bitmap.getHeight();
        thumbWidth = AppUtils.dpToPx(context, 18);
    }

    public void setColors(int paintColor, int color2, int color3, int color4, int color5, int lineColor) {
        this.paintColor = paintColor;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.color5 = color5;
        this.lineColor = lineColor;
    }

    public void setValues(int total, int value1, int value2, int value3, int value4) {
        this.total = total;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        // The fifth share is whatever the other four leave of total; e.g. total 100 with 20, 30,
        // 10 and 25 gives 15.
        this.value5 = total - value1 - value2 - value3 - value4;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 去锯齿
        paint.setStyle(Paint.Style.FILL); // 设置绘制模式
        paint.setColor(paintColor);

        drawX = 0;
        drawY = 8;
        // The five minimum widths are taken off first, so the proportional parts plus five thumbs
        // come to about the full view width, less what int truncation drops.
        int width = getWidth() - thumbWidth * 5;

        // Example: a 600 px view with thumbWidth 54 px gives width 330; total 100 and value1 20
        // give 20 / 100 * 330 = 66, so w1 = 120.
        int w1 = (int) ((float) value1 / total * width) + thumbWidth;
        // The first segment's left end is copied unscaled from the bitmap, starting 3 px in, into
        // the first thumbWidth pixels.
        srcRect.set(3, 0, thumbWidth + 3, bitmapHeight);
        dstRect.set(0, drawY, thumbWidth, bitmapHeight + drawY);
        canvas.drawBitmap(area1Bitmap, srcRect, dstRect, new Paint());
        if (w1 > thumbWidth) {
            // The rest of the first segment stretches the right half of the bitmap over the space
            // beyond that end cap.
            srcRect.set(area1Bitmap.getWidth() / 2, 0, area1Bitmap.getWidth(), bitmapHeight);
            dstRect.set(thumbWidth, drawY, w1, bitmapHeight + drawY);
            canvas.drawBitmap(area1Bitmap, srcRect, dstRect, new Paint());
        }

        paint.setColor(lineColor);
        // Divider lines use the same view-local coordinates as the segments, so both line up.
        canvas.drawLine(drawX + w1, drawY - 8, drawX + w1, drawY + 16, paint);

        int w2 = (int) ((float) value2 / total * width) + thumbWidth;
        // Middle segments stretch the whole bitmap into their range, which starts where the
        // previous segment ended.
        srcRect.set(0, 0, area2Bitmap.getWidth(), bitmapHeight);
        dstRect.set(w1, drawY, w1 + w2, bitmapHeight + drawY);
        canvas.drawBitmap(area2Bitmap, srcRect, dstRect, new Paint());
        paint.setColor(lineColor);
        // Each divider runs from y 0 to 24, spanning the 8 px gap above the bitmaps.
        canvas.drawLine(drawX + w1 + w2, drawY - 8, drawX + w1 + w2, drawY + 16, paint);

        int w3 = (int) ((float) value3 / total * width) + thumbWidth;
        srcRect.set(0, 0, area3Bitmap.getWidth(), bitmapHeight);
        dstRect.set(w1 + w2, drawY, w1 + w2 + w3, bitmapHeight + drawY);
        canvas.drawBitmap(area3Bitmap, srcRect, dstRect, new Paint());
        paint.setColor(lineColor);
        canvas.drawLine(drawX + w1 + w2 + w3, drawY - 8, drawX + w1 + w2 + w3, drawY + 16, paint);

        int w4 = (int) ((float) value4 / total * width) + thumbWidth;
        srcRect.set(0, 0, area4Bitmap.getWidth(), bitmapHeight);
        dstRect.set(w1 + w2 + w3, drawY, w1 + w2 + w3 + w4, bitmapHeight + drawY);
        canvas.drawBitmap(area4Bitmap, srcRect, dstRect, new Paint());
        paint.setColor(lineColor);
        canvas.drawLine(drawX + w1 + w2 + w3 + w4, drawY - 8, drawX + w1 + w2 + w3 + w4, drawY + 16, paint);

        int w5 = (int) ((float) value5 / total * width) + thumbWidth;
        // The last segment is split 8dp from the bitmap's right edge, and the bulk is stretched
        // over all but the final 8dp of the segment.
        srcRect.set(0, 0, area5Bitmap.getWidth() - DensityUtils.dpToPx(context, 8.0F), bitmapHeight);
        dstRect.set(w1 + w2 + w3 + w4, drawY, w1 + w2 + w3 + w4 + w5 - DensityUtils.dpToPx(context, 8.0F), bitmapHeight + drawY);
        canvas.drawBitmap(area5Bitmap, srcRect, dstRect, new Paint());
        // The bitmap's last 8dp go unscaled into the segment's last 8dp, so the right end keeps
        // its shape; the segment ends at w1 + w2 + w3 + w4 + w5.
        srcRect.set(area5Bitmap.getWidth() - DensityUtils.dpToPx(context, 8.0F), 0, area5Bitmap.getWidth(), bitmapHeight);
        dstRect.set(w1 + w2 + w3 + w4 + w5 - DensityUtils.dpToPx(context, 8.0F), drawY, w5 + (w1 + w2 + w3 + w4), bitmapHeight + drawY);
        canvas.drawBitmap(area5Bitmap, srcRect, dstRect, new Paint());
    }

}
