/*
 * Draws percent progress as a stroke running clockwise round a rounded-rectangle outline sized
 * from dimension resources. onDraw turns progress into a length along the outline, finds which of
 * five segments that length ends in, draws the segments before it with progressPaint, splits that
 * segment between the two paints, and draws the rest with emptyPaint. The warning flag chooses the
 * progress colour, applied on the next setProgress.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;

public class RoundRectProgressBar extends View{
    private Paint progressPaint = new Paint();
    private Paint emptyPaint = new Paint();
    private int progress;
    private int width;
    private int height;
    private int radius;
    private int strokeWidth;
    private float padding;
    private boolean warning;

    private int warnProgress = 92;

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    void initPaints() {
        // Drawing uses these resource sizes, not the laid-out size; onMeasure reports the same
        // values.
        this.width =  getResources().getDimensionPixelSize(R.dimen.rrpb_width);
        this.height = getResources().getDimensionPixelSize(R.dimen.rrpb_height);
        this.radius = getResources().getDimensionPixelSize(R.dimen.rrpb_radius);
        this.strokeWidth = getResources().getDimensionPixelSize(R.dimen.rrpb_paintStrokeWidth);
        this.padding = getResources().getDimensionPixelSize(R.dimen.rrpb_painPadding);

        progressPaint.setColor(ThemeUtil.getThemeAttrColor(R.attr.color_question_position));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        emptyPaint.setColor(ThemeUtil.getThemeAttrColor(R.attr.round_rect_progressbar_empty));
        emptyPaint.setStrokeWidth(strokeWidth);
        emptyPaint.setAntiAlias(true);
        emptyPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws the progress clockwise along a rounded-rectangle outline,
     * starting at the top left arc.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // Straight edges total 2(width + height) - 8 radius, plus one full circle 2πr for the four
        // quarter arcs. With radius 10, width 100 and height 20: 240 - 80 + 62.8 ≈ 222.8.
        double perimeter = (width+height)*2 - radius*8 + Math.PI*radius*2;//rect arc
        // Holds πr, the length of half a circle; each quarter arc is half of this, 15.7 in the
        // example.
        double diameter = Math.PI*radius;
        // Progress 50 in the example gives ≈ 111.4.
        double curProgressLength = perimeter*progress/100.0;
        // leftArc is the 2r square at the top left, used for both left quarter arcs; rightArc
        // spans the full height at the right end. Both are inset by padding.
        RectF leftArc = new RectF(0 + padding, 0 + padding, radius * 2 - padding, radius * 2 - padding);
        RectF rightArc = new RectF(width - radius *2 + padding, 0 + padding,width- padding, height - padding);

        // progress is in the top left arc
        if(curProgressLength<=diameter/2){
            // Angles start at -180 (nine o'clock) and sweep clockwise; the filled share of the 90
            // degrees is the length over the quarter-arc length.
            canvas.drawArc(leftArc,-180,90*(float)(curProgressLength/(diameter/2)),false,progressPaint);
            canvas.drawArc(leftArc,-180+(float)(curProgressLength/(diameter/2))*90, 90 * (float) (1 - curProgressLength / (diameter / 2)), false, emptyPaint);
            canvas.drawLine(radius, 0 + padding, width - radius, 0 + padding, emptyPaint);//draw top
            canvas.drawArc(rightArc,-90,180,false,emptyPaint);
            canvas.drawLine(width - radius, height - padding, radius, height - padding, emptyPaint);//draw bottom
            canvas.drawArc(leftArc,90,90,false,emptyPaint);
        } else if(curProgressLength<=width-radius*2+diameter/2){
            // progress is in the top
            //draw left arc
            canvas.drawArc(leftArc,-180,90,false,progressPaint);
            //draw top
            canvas.drawLine(radius, 0 + padding, (float) (radius + (curProgressLength-diameter/2)), 0 + padding, progressPaint);
            // The top edge splits at radius plus the length past the first quarter arc; that x
            // ends the filled line and starts the empty one.
            canvas.drawLine((float) (radius + (curProgressLength-diameter/2)), 0 + padding, width - radius, 0 + padding, emptyPaint);
            //draw right arc
            canvas.drawArc(rightArc,-90,180,false,emptyPaint);
            //draw bottom
            canvas.drawLine(width - radius, height - padding, radius, height - padding, emptyPaint);//draw bottom
            //draw left bottom arc
            canvas.drawArc(leftArc,90,90,false,emptyPaint);

        }else if(curProgressLength<=width-radius*2+diameter*3/2){
            // progress is in the right arc
            //draw left arc
            canvas.drawArc(leftArc,-180,90,false,progressPaint);
            //draw top
            canvas.drawLine(radius, 0 + padding, width - radius, 0 + padding, progressPaint);
            //draw right arc
            canvas.drawArc(rightArc, -90, (float) ((curProgressLength-diameter/2 -(width - radius * 2)) / (diameter)) * 180, false, progressPaint);
            // The example's 111.4 ends here: (111.4 - 15.7 - 80) / 31.4 ≈ 0.5, so the filled part
            // sweeps 90 of the 180 degrees from -90 (top) and the empty part covers the other 90
            // from 0.
            canvas.drawArc(rightArc, -90+(float) ((curProgressLength-diameter/2 -(width - radius * 2)) / (diameter)) * 180, (float) (1 - (curProgressLength-diameter/2 - (width - radius * 2)) / (diameter)) * 180, false, emptyPaint);
            //draw bottom
            canvas.drawLine(width - radius, height - padding, radius, height - padding, emptyPaint);//draw bottom
            //draw left arc
            canvas.drawArc(leftArc,90,90,false,emptyPaint);
        } else if(curProgressLength<=2*width-radius*4+diameter*3/2){
            // progress is in the bottom
            //draw left arc
            canvas.drawArc(leftArc,-180,90,false,progressPaint);
            //draw top
            canvas.drawLine(radius, 0 + padding, width - radius, 0 + padding, progressPaint);
            //draw right half
            canvas.drawArc(rightArc,-90,180,false,progressPaint);
            //draw bottom
            canvas.drawLine(width - radius, height - padding, (float) (width - radius - (curProgressLength - (width - radius * 2 + diameter * 3 / 2))), height - padding, progressPaint);
            // The bottom edge runs right to left, so the split x moves left from width - radius as
            // the length grows past the right arc.
            canvas.drawLine((float) (width - radius - (curProgressLength - (width - radius * 2 + diameter * 3 / 2))), height - padding, radius, height - padding, emptyPaint);
            //draw left arc
            canvas.drawArc(leftArc,90,90,false,emptyPaint);
        } else {
            // progress is in the bottom left arc
            //draw left arc
            canvas.drawArc(leftArc,-180,90,false,progressPaint);
            //draw top
            canvas.drawLine(radius, 0 + padding, width - radius, 0 + padding, progressPaint);
            //draw right half
            canvas.drawArc(rightArc,-90,180,false,progressPaint);
            //draw bottom
            canvas.drawLine(width - radius, height - padding, radius, height - padding, progressPaint);//draw bottom
            //draw left arc
            canvas.drawArc(leftArc,90,(float)(90*(curProgressLength-(2*width - radius * 4 + diameter * 3 / 2))/(diameter/2)),false,progressPaint);
            // The last quarter runs from 90 to 180 degrees; as progress nears 100 the filled sweep
            // nears 90 and the empty sweep nears 0.
            canvas.drawArc(leftArc,(float)(90+90*(curProgressLength-(2*width - radius * 4 + diameter * 3 / 2))/(diameter/2)), (float) (90 * (1 - (curProgressLength - (2 * width - radius * 4 + diameter * 3 / 2)) / (diameter/2))),false,emptyPaint);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the view always takes the resource size, whatever
        // layout_width and layout_height say.
        width =  getResources().getDimensionPixelSize(R.dimen.rrpb_width);
        height = getResources().getDimensionPixelSize(R.dimen.rrpb_height);
        setMeasuredDimension(width, height);
    }

    public void setProgress(int progress) {
        // Stored modulo 100, so 100 draws the same as 0 and 150 the same as 50.
        this.progress = progress % 100;
        // The colour follows the warning flag at this moment; setWarning alone does not recolour
        // until the next call here.
        if (isWarning())
            progressPaint.setColor(ThemeUtil.getThemeAttrColor(R.attr.round_rect_progressbar_warning));
        else
            progressPaint.setColor(ThemeUtil.getThemeAttrColor(R.attr.round_rect_progressbar_normal));
        this.invalidate();
    }

    public void setWarnProgress(int warnProgress) {
        this.warnProgress = warnProgress;
    }

    /**
     * Gives the colour setProgress would apply for the current warning flag.
     */
    public int getProgressColor() {
        return isWarning() ? ThemeUtil.getThemeAttrColor(R.attr.round_rect_progressbar_warning) : ThemeUtil.getThemeAttrColor(R.attr.round_rect_progressbar_normal);
    }

    private boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning){
        this.warning = warning;
    }
}
