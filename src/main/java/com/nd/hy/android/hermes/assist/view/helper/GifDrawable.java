/*
 * Drawable for a picture inside a TextView: it wraps a second BitmapDrawable holding the picture,
 * draws a half-transparent white box behind it and reports its size from that inner drawable's
 * bounds. loadImage fits the picture to a maximum width, and the loaded flag tells a real picture
 * from a loading or failure icon.
 */
package com.nd.hy.android.hermes.assist.view.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.DensityUtils;

import java.lang.ref.WeakReference;

/**
 * GIF Drawable
 */
public class GifDrawable extends BitmapDrawable {

    private WeakReference<TextView> textViewRef;    // TextView引用
    private BitmapDrawable imageDrawable;           // 图片Drawable
    private Paint backgroundPaint;                  // 背景画笔
    private boolean widthLimited;                   // 宽度是否超过最大宽度
    private boolean loaded;                         // 是否已是真实图片（不是加载中或失败图标）

    /**
     * 构造函数
     */
    public GifDrawable() {
        this.textViewRef = new WeakReference<>(null);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        // Alpha 127 out of 255 makes the white background about half transparent.
        backgroundPaint.setAlpha(127);
    }

    /**
     * 加载图片内容
     * @param context  上下文
     * @param bitmap   位图
     * @param maxWidth 最大宽度
     */
    protected void loadImage(Context context, Bitmap bitmap, int maxWidth) {
        imageDrawable = new BitmapDrawable(context.getResources(), bitmap);

        // The bitmap's pixel size is passed to dpToPx as if it were dp, so the picture is scaled
        // for screen density before the width limit applies.
        int width = DensityUtils.dpToPx(context, bitmap.getWidth());
        int height = DensityUtils.dpToPx(context, bitmap.getHeight());
        // A maxWidth of zero or less means no limit.
        if (maxWidth <= 0) {
            maxWidth = width;
        }
        if (width > maxWidth) {
            widthLimited = true;
            // Keeps the aspect ratio: width 400, height 200 and maxWidth 300 give newHeight 200 *
            // 0.75 = 150.
            int newHeight = (int) (height * (maxWidth / (float) width));
            // The top starts at 4, so these bounds span 300 by 146 and the picture sits 4 pixels
            // below the top of the box.
            imageDrawable.setBounds(0, 4, maxWidth, newHeight);
        } else {
            imageDrawable.setBounds(0, 4, width, height);
        }
    }

    /**
     * 是否已载入真实图片
     * @return true:真实图片; false:加载中或失败图标
     */
    public boolean isLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * 获取Bitmap
     * @return Bitmap
     */
    public Bitmap getImageBitmap() {
        return null != imageDrawable ? imageDrawable.getBitmap() : null;
    }

    /**
     * 是否内联
     * @return true:内联; false:非内联
     */
    public boolean isInline() {
        return true;
    }

    /**
     * 状态改变
     * @param state 状态
     * @return 状态是否已被改变
     */
    @Override
    protected boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    @Override
    public void draw(Canvas canvas) {
        if (null != imageDrawable) {
            Bitmap bitmap = imageDrawable.getBitmap();
            // Drawing a recycled bitmap throws, so in that case nothing is drawn, not even the
            // background.
            if (null != bitmap && !bitmap.isRecycled()) {
                RectF rect = new RectF(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
                canvas.drawRect(rect, backgroundPaint);
                imageDrawable.draw(canvas);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return null == imageDrawable ? 0 : imageDrawable.getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        // Adds 8 to the inner height: bounds from 4 to 150 give 154, leaving a margin above and
        // below the picture.
        return null == imageDrawable ? 0 : imageDrawable.getBounds().height() + 8;
    }

}
