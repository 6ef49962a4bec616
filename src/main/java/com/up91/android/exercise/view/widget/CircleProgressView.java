/*
 * Draws an arc gauge: a background arc spanning sweepAngle degrees from startAngle, a foreground
 * arc covering progress percent of that span, optionally shaded by a sweep gradient, and an
 * optional line of text. Attributes are read once in the constructor and copied into the paints.
 * Progress changes go through animateProgress: when animating, a ProgressAnimation calls the
 * private float setProgress each frame, which clamps the value, rebuilds the gradient and
 * invalidates; otherwise the field is written directly. The animating flag is shared by the view
 * and its animation.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.up91.android.exercise.R;

public class CircleProgressView extends View
{
    private Paint   progressPaint, backPaint, textPaint;
    private int     foreColor, backColor;
    private int     startColor, endColor;
    private float   startAngle, sweepAngle;
    private float   progress;
    private float upFontSize, downFontSize;
    private float   strokeWidth;
    private String  upText, downText;
    private Bitmap  backgroundBitmap;
    private int index = -1;

    RectF arcBounds = new RectF();

    private boolean withText = false;
    private boolean gradient = false;
    private boolean animating = false;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);

        foreColor = attr.getColor(R.styleable.CircleProgress_forColor, Color.rgb(10, 20, 220));
        backColor = attr.getColor(R.styleable.CircleProgress_bacColor, Color.rgb(200, 200, 200));

        startColor = attr.getColor(R.styleable.CircleProgress_startColor, context.getResources().getColor(R.color.gradient_green_start));
        endColor = attr.getColor(R.styleable.CircleProgress_endColor, context.getResources().getColor(R.color.gradient_green_end));

        startAngle = attr.getFloat(R.styleable.CircleProgress_startAngle, 160);
        // The default sweep depends on the start angle just read, making the arc symmetric about
        // the vertical axis: with start 160 the sweep is 540 - 320 = 220, ending at 380, which is
        // 20 degrees and mirrors 160, leaving the gap at the bottom.
        sweepAngle = attr.getFloat(R.styleable.CircleProgress_sweepAngle, 540 - 2 * startAngle);

        upFontSize = attr.getDimension(R.styleable.CircleProgress_up_fontSize, 0);
        downFontSize = attr.getDimension(R.styleable.CircleProgress_down_fontSize, 0);

        strokeWidth = attr.getDimension(R.styleable.CircleProgress_stroke_width, getResources().getDimension(R.dimen.strokeWidth));

        progress = attr.getInt(R.styleable.CircleProgress_default_progress, 0);

        upText = attr.getString(R.styleable.CircleProgress_up_text);
        downText = attr.getString(R.styleable.CircleProgress_down_text);

        withText = attr.getBoolean(R.styleable.CircleProgress_with_text, true);
        gradient = attr.getBoolean(R.styleable.CircleProgress_is_gradient, false);

        attr.recycle();
    }

    private void initPaints() {
        progressPaint = new Paint();
        backPaint = new Paint();
        textPaint = new Paint();

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(foreColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);

        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setColor(backColor);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setStrokeWidth(strokeWidth);

        textPaint.setAntiAlias(true);
        textPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_circle_progress_view_bg);
    }

    public int getProgress() {
        // Rounds the float progress to the nearest whole percent, so 49.6 gives 50 and 49.4 gives
        // 49; ProgressAnimation starts from this rounded value.
        return (int) (progress + 0.5f);
    }

    /**
     * This public int setter always animates; the private float overload below is the per-frame
     * path.
     */
    public void setProgress(int value) {
        animateProgress(value, true);
    }

    private void setProgress(float value) {
        // Values at or above 100 become 100 and values at or below 0 become 2, so the stored
        // progress here always lies above 0 and at most 100.
        this.progress = value >= 100 ? 100 : (value <= 0 ? 2 : value);

        // The gradient stop depends on progress, so it is rebuilt before invalidate leads to
        // onDraw.
        updateGradient();

        invalidate();
    }

    public void animateProgress(float value, boolean animate) {
        if (animate) {
            // Any animation still running is cleared before the new one starts from the current
            // rounded progress.
            if (animating)
                this.clearAnimation();

            // Same clamp as the float setProgress, so the target equals what the last frame
            // stores: -5 animates toward 2 and 130 toward 100.
            value = value >= 100 ? 100 : (value <= 0 ? 2 : value);

            ProgressAnimation animation = new ProgressAnimation(value);
            this.startAnimation(animation);
            animating = true;
        }
        else {
            // Without animation, negative values are ignored and the 0-to-2 clamp of the animated
            // path is not applied.
            if (value < 0)
                return;

            if (value >= 100)
                progress = 100;
            progress = value;

            updateGradient();

            invalidate();
        }
    }

    private void updateGradient() {
        if (gradient) {
            // Converts the progress angle into a fraction of a full turn, the unit SweepGradient
            // positions use. With sweep 220 and progress 50: 220 * 50 / 100 / 360 ≈ 0.306, so the
            // colour runs from startColor at the arc start to endColor at the progress tip, then
            // back to startColor over the rest of the circle.
            float stopProgress = sweepAngle * progress / 100 / 360;
            SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, new int[] { startColor, endColor, startColor },
                    new float[] { 0, (stopProgress), 1 });
            Matrix matrix = new Matrix();
            // A SweepGradient begins at angle 0 (three o'clock); rotating it by startAngle about
            // the view centre puts position 0 where the arc begins.
            matrix.setRotate(startAngle, getWidth() / 2, getHeight() / 2);
            sweepGradient.setLocalMatrix(matrix);
            progressPaint.setShader(sweepGradient);
        }
    }

    public void setWithText(boolean withText) {
        this.withText = withText;
    }

    float textWidth, textHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The full background arc goes first so the progress arc paints over it.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, backPaint);

        // Progress is a share of the sweep, not of a full circle: sweep 220 and progress 25 give a
        // 55 degree foreground arc.
        float progressAngle = sweepAngle * progress / 100;
        canvas.drawArc(arcBounds, startAngle, progressAngle, false, progressPaint);

        if (withText) {
            // set up text color and txt size
            textPaint.setColor(getResources().getColor(R.color.white_38));
            textPaint.setTextSize(upFontSize);
            textWidth = textPaint.measureText(upText);

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            textHeight = (float) Math.ceil(fm.descent - fm.ascent);

            // draw upText
            canvas.drawText(upText, (getWidth() - textWidth ) / 2, DensityUtils.dpToPx(this.getContext(), 62f), textPaint);
        }
    }

    public void setDownTextStr(String downTextStr) {
        this.downText = downTextStr;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Only when the height is bounded (wrap_content) is the view measured again with the
        // height forced to the measured width, making it square; other modes keep the default
        // result.
        if (heightMode == MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));// 设置高为宽
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Zero-size layouts are skipped, leaving arcBounds as before, which is empty until a real
        // size arrives.
        if (w <= 0 || h <= 0)
            return;

        if (w != oldW || h != oldH) {
            // Strokes are centred on the arc's path, so half the stroke width reaches outside
            // arcBounds; padding is what keeps it inside the view.
            int left = getPaddingLeft();
            int right = getPaddingRight();
            int top = getPaddingTop();
            int bottom = getPaddingBottom();
            // the bottom edge is taken from the width, keeping the arc bounds square
            arcBounds.set(left, top, w - right, w - bottom);
        }
    }

    /**
     * Steps progress from the rounded current value to a target; interpolatedTime, shaped by the
     * Animation's interpolator, sets how far along each frame is.
     */
    public class ProgressAnimation extends Animation {
        float start;
        float target;

        public ProgressAnimation(float target) {
            start = CircleProgressView.this.getProgress();
            this.target = target;

            // Differences under one percent keep Animation's default duration of zero, so they
            // take effect at once; larger ones take 800 ms.
            if (Math.abs(this.target - start) >= 1)
                this.setDuration(800);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The sum is a float, so this calls the private float setProgress, not the public int
            // one that would start another animation.
            CircleProgressView.this.setProgress(start + (target - start) * interpolatedTime);

            // The last frame clears the flag so the next animateProgress has nothing to clear.
            if (interpolatedTime == 1.0f)
                animating = false;
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }

        @Override
        public void start() {
            super.start();
            animating = true;
        }

        @Override
        public void cancel() {
            super.cancel();
            animating = false;
        }
    }
}
