/*
 * Draws a round-capped ring as a 270-degree arc centred in the padded area. The color comes from a
 * solid android:background, which is then removed so it does not fill the view; otherwise a
 * default blue is used. show and hide only toggle visibility.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环形的加载进度（缺一角的圆环）。颜色取布局中的 android:background（纯色时），否则为蓝色。
 */
public class ProgressBarCircularIndeterminate extends View {

    private static final int DEFAULT_COLOR = Color.parseColor("#1E88E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    public ProgressBarCircularIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = DEFAULT_COLOR;
        // At this point getBackground already holds the android:background that the View
        // constructor parsed.
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
            setBackgroundDrawable(null);
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 显示
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Side of the largest square that fits inside the padding. Nothing is drawn when it is 0
        // or negative.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of that side, with a minimum of 2 pixels. For example, a side of
        // 48 gives 4.8.
        float stroke = Math.max(2f, size / 10f);
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // A stroke is centred on its path, so insetting by half the stroke keeps the whole stroke
        // inside the square.
        oval.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        // Starts at the top (-90 degrees) and sweeps 270 degrees clockwise, which leaves a quarter
        // gap at the top left.
        canvas.drawArc(oval, -90, 270, false, paint);
    }
}
