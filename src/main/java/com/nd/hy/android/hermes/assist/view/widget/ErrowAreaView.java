/*
 * Horizontal bar of three colored segments sized by first, second and third as shares of total.
 * setValues stores the counts and schedules a redraw. onDraw then lays the segments end to end
 * from the left, clipping each one so the whole bar never passes the view's right edge.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分段进度条：按 first、second、third 占 total 的比例依次画出三段（绿、灰、红），余下部分留空
 */
public class ErrowAreaView extends View {

    /**
     * Height used when the layout does not fix one exactly; onMeasure converts it to pixels with
     * the display density.
     */
    private static final int DEFAULT_HEIGHT_DP = 4;

    private final Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thirdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int first;
    private int second;
    private int third;
    private int total;

    public ErrowAreaView(Context context) {
        this(context, null);
    }

    public ErrowAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstPaint.setColor(Color.parseColor("#4CAF50"));
        secondPaint.setColor(Color.parseColor("#E0E0E0"));
        thirdPaint.setColor(Color.parseColor("#F44336"));
    }

    /**
     * @param first  第一段（如已完成）
     * @param second 第二段（如未完成）
     * @param third  第三段（如错误）
     * @param total  总数，不大于 0 时不画
     */
    public void setValues(int first, int second, int third, int total) {
        // Negative counts become 0 so a segment never draws backwards. total is kept as given, and
        // onDraw draws nothing when it is 0 or less.
        this.first = Math.max(0, first);
        this.second = Math.max(0, second);
        this.third = Math.max(0, third);
        this.total = total;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total <= 0) {
            return;
        }
        float width = getWidth();
        float x = 0;
        // Each call returns where its segment ended, and that becomes the next start. For example,
        // width 200, total 10 and values 3, 4, 5 give 0–60, 60–140 and 140–200, the last cut from
        // 240 at the edge.
        x = drawPart(canvas, x, width * first / total, firstPaint);
        x = drawPart(canvas, x, width * second / total, secondPaint);
        drawPart(canvas, x, width * third / total, thirdPaint);
    }

    private float drawPart(Canvas canvas, float start, float length, Paint paint) {
        // Clamping end to the width keeps an overflowing sum inside the view. A zero-length
        // segment draws nothing but still returns its start.
        float end = Math.min(getWidth(), start + length);
        if (end > start) {
            canvas.drawRect(start, 0, end, getHeight(), paint);
        }
        return end;
    }
}
