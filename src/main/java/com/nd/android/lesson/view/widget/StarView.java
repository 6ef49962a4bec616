/*
 * Draws five stars in equal cells across the view and fills them from a float score, so fractions
 * show as partly filled stars. Each star is first drawn empty. If its share of the score is
 * positive, it is drawn again filled, clipped to a rectangle as wide as that share.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评分星星（5 颗，可显示半颗）
 */
public class StarView extends View {

    protected static final int STAR_COUNT = 5;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float score;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FFB300"));
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    /**
     * 分数 0~5，超出范围的值被截断
     */
    public void setScore(float score) {
        this.score = Math.max(0, Math.min(STAR_COUNT, score));
        invalidate();
    }

    /**
     * Rounds to the nearest whole score, so a displayed 3.5 reads back as 4.
     */
    public int getScore() {
        return Math.round(score);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 16 dp and the default width is five times the resolved height, so
        // an unconstrained view holds five square cells.
        int defaultSize = (int) (16 * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        int width = resolveSize(height * STAR_COUNT, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getWidth() / STAR_COUNT;
        // The radius fits the smaller of cell width and view height, so stars never overlap or
        // leave the view.
        float radius = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            buildStar(cx, cy, radius);
            canvas.drawPath(starPath, emptyPaint);
            // Each star gets the part of the score past its index, clamped to 0..1; a score of 3.5
            // fills stars 0 to 2 fully, star 3 half, and star 4 not at all.
            float fill = Math.max(0, Math.min(1, score - i));
            if (fill > 0) {
                canvas.save();
                // The clip runs from the star's left edge across that fraction of its diameter, so
                // the fill grows left to right.
                canvas.clipRect(cx - radius, 0, cx - radius + 2 * radius * fill, getHeight());
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        // Ten points 36 degrees apart alternate between outer and inner radius, starting at the
        // top, which traces a five-pointed star.
        float inner = radius * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? radius : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
