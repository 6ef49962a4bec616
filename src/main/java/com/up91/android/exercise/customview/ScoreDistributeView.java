/*
 * Draws four bars whose heights are each band's share of totalCount, colors the user's band
 * differently, and writes a percentage marker above them that moves left as the percentage grows.
 * showDistribution stores the numbers and calls invalidate, and onDraw reads that stored state on
 * each pass. Nothing is drawn until the view has a positive content size.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.up91.android.exercise.R;

/**
 * 成绩分布图：四个分数段（80~100、60~80、40~60、40 以下）的人数柱状图，
 * 标出本人所在的分数段和"超过了多少人"的位置。
 */
public class ScoreDistributeView extends View {

    /**
     * 本人成绩所在的分数段
     */
    public enum ScoreDistribute {
        /**
         * SCORE_PERFECT and SCORE_100 both map to area 0, so either highlights the first bar; the
         * index selects entries of AREA_LABELS and areaCounts.
         */
        SCORE_PERFECT(0), SCORE_100(0), SCORE_80(1), SCORE_60(2), SCORE_40(3);

        private final int areaIndex;

        ScoreDistribute(int areaIndex) {
            this.areaIndex = areaIndex;
        }

        public int getAreaIndex() {
            return areaIndex;
        }
    }

    private static final String[] AREA_LABELS = {"80~100", "60~80", "40~60", "<40"};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int totalCount;
    private int[] areaCounts = new int[4];
    private ScoreDistribute scoreDistribute = ScoreDistribute.SCORE_100;
    private float overTop;

    public ScoreDistributeView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor chains here with null attrs; center alignment makes each
     * drawText x a text center.
     */
    public ScoreDistributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(getResources().getColor(R.color.exercise_score_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.exercise_score_text_size));
    }

    /**
     * 显示分布
     *
     * @param totalCount 参加人数
     * @param overTop    本人超过的人数比例（0~1）
     */
    public void showDistribution(int totalCount, int area1, int area2, int area3, int area4,
                                 ScoreDistribute scoreDistribute, float overTop) {
        this.totalCount = totalCount;
        this.areaCounts = new int[]{area1, area2, area3, area4};
        this.scoreDistribute = scoreDistribute;
        // Clamped to 0..1: 1.3 becomes 1 and -0.2 becomes 0.
        this.overTop = Math.max(0, Math.min(1, overTop));
        invalidate();
    }

    /**
     * 刷新分布（试卷成绩）
     */
    public void updateDistribution(int totalCount, int area1, int area2, int area3, int area4,
                                   ScoreDistribute scoreDistribute, float overTop) {
        showDistribution(totalCount, area1, area2, area3, area4, scoreDistribute, overTop);
    }

    /**
     * Returns the field itself, not a copy.
     */
    public int[] getAreaCounts() {
        return areaCounts;
    }

    public ScoreDistribute getScoreDistribute() {
        return scoreDistribute;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Two text rows of 1.5 times the text size are reserved: one above the bars for counts and
        // the marker, one below for labels.
        float textHeight = textPaint.getTextSize() * 1.5f;
        float barArea = height - textHeight * 2;
        float slot = width / (float) areaCounts.length;
        // At least 1 so an empty total does not divide by zero. A count of 30 out of 120 gives a
        // bar a quarter of barArea, and shares above 1 are capped at full height.
        int max = Math.max(1, totalCount);
        for (int i = 0; i < areaCounts.length; i++) {
            boolean mine = i == scoreDistribute.getAreaIndex();
            barPaint.setColor(getResources().getColor(mine ? R.color.exercise_score_bar_mine : R.color.exercise_score_bar));
            float barHeight = barArea * Math.min(1f, areaCounts[i] / (float) max);
            // A bar is half a slot wide and starts a quarter slot in, so left + slot / 4 is the
            // slot center. For width 400, ignoring padding, bar 1 spans 125 to 175 with its text
            // at 150.
            float left = getPaddingLeft() + slot * i + slot / 4;
            float bottom = getPaddingTop() + textHeight + barArea;
            rect.set(left, bottom - barHeight, left + slot / 2, bottom);
            canvas.drawRect(rect, barPaint);
            canvas.drawText(String.valueOf(areaCounts[i]), left + slot / 4, bottom - barHeight - textHeight / 4, textPaint);
            canvas.drawText(AREA_LABELS[i], left + slot / 4, bottom + textPaint.getTextSize(), textPaint);
        }
        // 本人位置：超过的比例
        String over = Math.round(overTop * 100) + "%";
        float half = textPaint.measureText(over) / 2;
        // overTop 0.75 on width 400 gives 100; the clamp keeps half the text width inside the
        // content area on either side.
        float markerX = getPaddingLeft() + Math.max(half, Math.min(width - half, width * (1 - overTop)));
        canvas.drawText(over, markerX, getPaddingTop() + textHeight / 1.5f, textPaint);
    }
}
