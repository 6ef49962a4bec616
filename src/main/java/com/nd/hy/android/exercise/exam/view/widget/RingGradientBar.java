/*
 * Draws a circular progress ring: a thin stroked background circle and a sweep-gradient arc that
 * grows clockwise from the top. Colours come from XML attributes at construction, with fallbacks
 * when unset. Geometry and the gradient shader are computed once, on the first onDraw, because the
 * view has no size before layout. startAnimation posts a runnable on the main-thread handler. Each
 * tick adds 4 to the progress, turns it into a sweep angle, notifies the listener and redraws,
 * until maxProgress or a full circle is reached.
 */
package com.nd.hy.android.exercise.exam.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.commons.util.ErrorLogger;
import com.nd.hy.android.exercise.R;

public class RingGradientBar extends View {

    private int viewWidth;
    private int viewHeight;
    private RectF arcRect = new RectF();
    /**
     * Gap in pixels between half of the view's shorter side and the arc radius, which leaves room
     * for the thick progress stroke.
     */
    private int ringPadding = 5; // 宽度的差异
    private int strokeWidth = 2;
    private int progressStrokeWidth = 10;
    private float centerX; // 中心点圆心X
    private float centerY; // 中心点圆心Y
    private Paint backPaint = new Paint();
    private float arcLeft;
    private float arcRight;
    private float arcTop;
    private float circleRadius;
    /**
     * Sweep angle in degrees passed to drawArc, clamped to 0..360 by the runnable.
     */
    private int progressAngle = 0;
    /**
     * In canvas coordinates 270 degrees is 12 o'clock, so the arc starts at the top. The same
     * angle also rotates the gradient so that its start colour lines up with the arc start.
     */
    private int startAngle = 270;
    /**
     * Divisor used to turn progress into an angle. It stays 100 here, so maxProgress only sets
     * where the animation stops. For example, with maxProgress 60 it stops at 60/100*360 = 216
     * degrees.
     */
    private int progressScale = 100; // 进度条的比例尺 用于默认去进度
    private int currentProgress = 0; // 当前进度值
    private int maxProgress = 100; // 默认最大进度
    private Paint progressPaint = new Paint();
    /**
     * Set after the first draw has computed bounds and shader. Nothing resets it, so the geometry
     * and gradient keep the size measured at that first draw.
     */
    private boolean shaderReady = false;
    private Shader shader;
    private float arcRadius;
    private float arcBottom;

    private int backColor;
    private int frontStartColor;
    private int frontEndColor; // 进度条的开始颜色和结束颜色
    private Context context;
    private OnSeekChangeListener seekChangeListener; // 进度变化监听事件
    private int animDelay = 50;
    Handler handler = new Handler();

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // Returns without reposting, which is how the self-repeating loop ends.
            if (currentProgress >= maxProgress || progressAngle >= 360) {
                return;
            }
            // With a step of 4 every 50 ms, going from 0 to 100 takes 25 ticks, about 1.25 s.
            currentProgress += 4;
            if (currentProgress >= maxProgress) {
                currentProgress = maxProgress;
            }
            // Example: progress 36 gives 36/100*360 = 129.6, which the cast truncates to 129
            // degrees.
            progressAngle = (int) ((float) currentProgress / (float) progressScale * 360f); // 将刻度值转角度值
            if (progressAngle >= 360) {
                progressAngle = 360;
            }
            notifyProgress();

            invalidate(); // 重新描绘进度条

            // Reposts itself so the loop keeps running on the main thread until the guard at the
            // top returns.
            handler.postDelayed(this, animDelay);
        }
    };


    /**
     * 外部接口 , 用于接受回调
     */
    public interface OnSeekChangeListener {

        /**
         * 进度发生变化
         *
         * @param ringGradientBar RingGradientBar
         * @param progress        当前进度
         */
        public void onProgressChanged(RingGradientBar ringGradientBar, int progress);
    }

    /**
     * 进度改变时，回调
     *
     * @param seekChangeListener OnSeekChangeListener
     */
    public void setOnSeekChangeListener(OnSeekChangeListener seekChangeListener) {
        this.seekChangeListener = seekChangeListener;
    }

    /**
     * 设置最大进度
     *
     * @param maxProgress 最大进度
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Same effect as setMaxProgress. Because progressScale is 100, the value acts as the
     * percentage of the full circle at which the animation stops.
     */
    public void setPerCent(int perCent) {
        this.maxProgress = perCent;
    }

    /**
     * 开始动画
     */
    public void startAnimation() {

        // Continues from the current progress and does not reset it, so a call after the animation
        // has finished returns at the guard straight away.
        handler.postDelayed(progressRunnable, animDelay);
    }

    public RingGradientBar(Context context) {
        super(context);
        init(context, null);
    }

    public RingGradientBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RingGradientBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // getWidth and getHeight are zero before layout, so bounds and shader wait until the first
        // draw.
        if (!shaderReady) {
            computeBounds();
            initShader();
            shaderReady = true;
        }

        canvas.drawCircle(centerX, centerY, circleRadius, backPaint); // 绘制背景圆
        canvas.drawArc(arcRect, startAngle, progressAngle, false, progressPaint); // 绘制进度弧形
        ErrorLogger.log(getClass().getName(), "StartAngle = " + startAngle + "  endAngle = " + progressAngle);
        super.onDraw(canvas);
    }

    private void computeBounds() {
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        // Uses the shorter side so the ring fits inside a non-square view.
        int len = viewWidth > viewHeight ? viewHeight : viewWidth; // 长和宽当中选最短的变
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // Integer arithmetic. For a 200x300 view: len 200, arcRadius 100 - 5 = 95, circleRadius 95
        // - 2/2 = 94, centre (100, 150).
        arcRadius = len / 2 - ringPadding;
        circleRadius = arcRadius - strokeWidth / 2;
        //背景圆的半径 arcRadius -笔的宽度的一半
        //前景弧形半径和背景圆的半径一样，所以只需要设置一次 就够了 有能减小耗能
        arcLeft = centerX - arcRadius;
        arcRight = centerX + arcRadius;
        arcTop = centerY - arcRadius;
        arcBottom = centerY + arcRadius;
        // Bounding square of the arc's circle, which drawArc needs instead of a centre and radius.
        arcRect.set(arcLeft, arcTop, arcRight, arcBottom);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(attrs);
        initPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RingGradientBar);
            // A default of 0 stands for "not set". initPaints later replaces any 0 with a built-in
            // colour, so a fully transparent colour cannot be chosen through attributes.
            backColor = a.getColor(R.styleable.RingGradientBar_rgb_backColor, 0);
            frontStartColor = a.getColor(R.styleable.RingGradientBar_rgb_frontStartColor, 0);
            frontEndColor = a.getColor(R.styleable.RingGradientBar_rgb_frontEndColor, 0);
            // Returns the TypedArray to the framework pool; it must not be read after this.
            a.recycle();
        }
    }

    private void initPaints() {

        // Only the background colour goes into a paint here. The front colours are used later by
        // initShader.
        if (backColor == 0) { // 默认 颜色
            backColor = Color.parseColor("#6cbcf1");
        }
        backPaint.setColor(backColor);

        if (frontStartColor == 0) { // 默认 颜色
            frontStartColor = Color.parseColor("#ffff0000");
        }

        if (frontEndColor == 0) { // 默认 颜色
            frontEndColor = Color.parseColor("#ff0000ff");
        }
        backPaint.setAntiAlias(true);
        progressPaint.setAntiAlias(true);

        backPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        backPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        // A SQUARE cap makes each end of the arc stick out by half the stroke width past the swept
        // angle.
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    private void initShader() {
        // A SweepGradient starts its sweep at 3 o'clock. Rotating its local matrix by startAngle
        // around the centre moves the colour seam to where the arc begins. It uses the measured
        // size, while computeBounds uses getWidth and getHeight, which normally match after
        // layout.
        shader = new SweepGradient(getMeasuredWidth() / 2,
                getMeasuredHeight() / 2, frontStartColor, frontEndColor);
        Matrix matrix = new Matrix();
        shader.getLocalMatrix(matrix);
        matrix.setRotate(startAngle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        shader.setLocalMatrix(matrix);
        progressPaint.setShader(shader);
        // Soft shadow 8 px in radius, shifted 6 px down, in a low-alpha black.
        progressPaint.setShadowLayer(8, 0, 6, 0x0f000000);
    }

    private void notifyProgress() {

        // The listener is optional; progress still animates without one.
        if (seekChangeListener != null) {
            seekChangeListener.onProgressChanged(this, currentProgress);
        }
    }
}
