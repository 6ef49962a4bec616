/*
 * Draws a circular download progress ring behind centered text, in one of two modes: a large
 * percentage with an explanation line, or a value with a label plus an optional second value and
 * total label. The constructor reads the styled attributes first, so colors, sizes, labels and the
 * starting percent exist before initViews builds both text containers; only one container is
 * visible at a time. setPerCent stores the percent and posts progressAnimator, which updates the
 * percent text and invalidates; onDraw then paints a background ring and a foreground arc for
 * animatedPercent, with the child text drawn over it.
 */
package com.nd.hy.android.platform.course.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.platform.course.R;

public class DownloadProgressBar extends RelativeLayout {

    /**
     * True while progressAnimator is queued or running; setPerCent checks it so at most one copy
     * of the runnable is posted at a time.
     */
    private boolean animating;
    /**
     * Percent drawn by the ring and, when txtAnimEnabled, shown as text; perCent is the target it
     * moves toward.
     */
    private int animatedPercent;
    private int perCent;
    private int fgColor, bgColor, perTextColor;
    private float perTextSize, explainLabelSize;
    private float valueTextSize, labelTextSize;
    private float strokeWidth;

    private boolean txtAnimEnabled;
    private boolean showPercent = true;// 显示百分比
    private String percentLabel;// 百分比标签显示文本
    private String percentTotalLabel;// 总量标签显示文本
    private String explainLabel;// 仅在显示百分比下有效
    private Paint paint;

    private LinearLayout percentContainer, noPercentContainer; //内容容器
    private TextView perTextView;       //in percentContainer ,显示百分比的View
    private TextView explainView;       //in percentContainer ,解释文本

    private TextView valueView;         //in noPercentContainer ，显示的当前值，如当前速度
    private TextView labelView;         //in noPercentContainer ，当前值的标签文本
    private TextView currentValueView;  //in noPercentContainer ，显示的第二个值，如文件的当前大小
    private TextView totalLabelView;    //in noPercentContainer ，总量标签文本
    private boolean onlyShowCurrentProgress =true ; //in noPercentContainer ,为true时隐藏第二个值与总量标签
    private final Runnable progressAnimator = new Runnable() {
        @Override public void run() {
            // 逐步逼近目标百分比
            if (animatedPercent < perCent) {
                // Each tick moves by 1 plus one eighth of the remaining gap (the shift applies
                // after the subtraction), clamped to the target; from 0 toward 80 that gives 11,
                // 20, 28 and so on. Because setPerCent also sets animatedPercent to the target, a
                // run it starts refreshes the text and redraws once, then clears animating.
                animatedPercent += 1 + (perCent - animatedPercent >> 3);
                if (animatedPercent > perCent) animatedPercent = perCent;
            } else if (animatedPercent > perCent) {
                animatedPercent -= 1 + (animatedPercent - perCent >> 3);
                if (animatedPercent < perCent) animatedPercent = perCent;
            }

            // With text animation off the text jumps straight to the target while the ring still
            // uses animatedPercent.
            setPerText(txtAnimEnabled ? animatedPercent : perCent);
            invalidate();

            // 延迟 30ms 重画
            if (animatedPercent != perCent) {
                // The runnable reposts itself every 30 ms until both values meet; only then is
                // animating cleared, letting setPerCent post again.
                postDelayed(this, 30);
            } else {
                animating = false;
            }
        }
    };

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ViewGroups are marked as not drawing by default, so onDraw, and with it the ring, would
        // not run without this.
        setWillNotDraw(false);
        // Attributes are read before initViews because the views created there take their sizes,
        // colors, labels and visibility from these fields.
        setTypedArray(context.obtainStyledAttributes(attrs,R.styleable.DownloadProgressBar));
        initViews(context);
    }

    protected void initViews (Context context){
        //增加 percent View
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same LayoutParams instance is shared by both containers, centering each; they
        // overlap and visibility decides which one shows.
        containerParams.addRule(CENTER_IN_PARENT);
        percentContainer =new LinearLayout(context);
        percentContainer.setLayoutParams(containerParams);
        percentContainer.setOrientation(LinearLayout.VERTICAL);
            perTextView=new TextView(context);
            LinearLayout.LayoutParams layoutParams = getDefaultLayoutParams();
            layoutParams.topMargin=16;
            perTextView.setLayoutParams(layoutParams);
            perTextView.setTextSize(perTextSize);
            perTextView.setTextColor(fgColor);
            perTextView.setShadowLayer(8f,0f,6f,0x0f000000);
            percentContainer.addView(perTextView);
            // Placeholder until the first posted progress update replaces it; in non-percent mode
            // setPerText never changes this text.
            perTextView.setText("-/-");

            explainView =new TextView(context);
            explainView.setText(explainLabel);
            explainView.setTextSize(explainLabelSize);
            explainView.setTextColor(getResources().getColor(android.R.color.white));
            explainView.setLayoutParams(getDefaultLayoutParams());
            percentContainer.addView(explainView);
        addView(percentContainer);

        //增加非 percent View
        noPercentContainer=new LinearLayout(context);
        noPercentContainer.setLayoutParams(containerParams);
        noPercentContainer.setOrientation(LinearLayout.VERTICAL);
            valueView=new TextView(context);
            valueView.setTextSize(valueTextSize);
            valueView.setTextColor(getResources().getColor(android.R.color.white));
            valueView.setLayoutParams(getDefaultLayoutParams());
            noPercentContainer.addView(valueView);


            labelView=new TextView(context);
            labelView.setText(percentLabel);
            labelView.setTextSize(labelTextSize);
            labelView.setTextColor(getResources().getColor(android.R.color.white));
            labelView.setLayoutParams(getDefaultLayoutParams());
            noPercentContainer.addView(labelView);

            currentValueView=new TextView(context);
            currentValueView.setTextSize(valueTextSize);
            currentValueView.setTextColor(getResources().getColor(android.R.color.white));
            currentValueView.setLayoutParams(getDefaultLayoutParams());
            noPercentContainer.addView(currentValueView);

            totalLabelView=new TextView(context);
            totalLabelView.setText(percentTotalLabel);
            totalLabelView.setTextSize(labelTextSize);
            totalLabelView.setTextColor(getResources().getColor(android.R.color.white));
            totalLabelView.setLayoutParams(getDefaultLayoutParams());
            noPercentContainer.addView(totalLabelView);
        addView(noPercentContainer);

        // Visibility is set from the attribute values here; setShowPercent and
        // setOnlyShowCurrentProgress reapply the same rules later.
        percentContainer.setVisibility(showPercent?VISIBLE:GONE);
        noPercentContainer.setVisibility(showPercent?GONE:VISIBLE);
        currentValueView.setVisibility(onlyShowCurrentProgress ?GONE:VISIBLE);
        totalLabelView.setVisibility(onlyShowCurrentProgress?GONE:VISIBLE);
    }
    
    private void setTypedArray(TypedArray ta) {
        // Absent attributes fall back to these defaults; dimension attributes come back from
        // getDimension in pixels when set, otherwise the raw numbers given here are used.
        fgColor = ta.getColor(R.styleable.DownloadProgressBar_pltdpb_fgColor,  0xff3598db);
        bgColor = ta.getColor(R.styleable.DownloadProgressBar_pltdpb_bgColor, 0xffd9d9d9);
        strokeWidth = ta.getDimension(R.styleable.DownloadProgressBar_pltdpb_strokeWidth, 6);
        showPercent=ta.getBoolean(R.styleable.DownloadProgressBar_pltdpb_showPercent,true);
        perTextSize = ta.getDimension(R.styleable.DownloadProgressBar_pltdpb_perTextSize,10f);
        valueTextSize = ta.getDimension(R.styleable.DownloadProgressBar_pltdpb_nopercent_valueTextSize,35f);
        labelTextSize = ta.getDimension(R.styleable.DownloadProgressBar_pltdpb_nopercent_labelTextSize,11f);
        perTextColor = ta.getColor(R.styleable.DownloadProgressBar_pltdpb_perTextColor, fgColor);
        percentLabel=ta.getString(R.styleable.DownloadProgressBar_pltdpb_percent_label);
        percentTotalLabel=ta.getString(R.styleable.DownloadProgressBar_pltdpb_percent_total_label);
        txtAnimEnabled = ta.getBoolean(R.styleable.DownloadProgressBar_pltdpb_showTxtAnim, true);
        explainLabel=ta.getString(R.styleable.DownloadProgressBar_pltdpb_percent_explain_label);
        explainLabelSize=ta.getDimension(R.styleable.DownloadProgressBar_pltdpb_percent_explain_labelSize,12f);
        int percentVal=ta.getInteger(R.styleable.DownloadProgressBar_pltdpb_per, 0);
        // setPerCent only posts the animator, which runs after the constructor has finished, so
        // perTextView exists by the time setPerText writes to it.
        setPerCent(percentVal);
        // Recycling hands the TypedArray back to the framework; ta must not be read after this
        // line.
        ta.recycle();
    }

    private LinearLayout.LayoutParams getDefaultLayoutParams() {
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.CENTER;
        return params;
    }

    //region 属性设置

    /**
     * 显示滚动条下载百分比
     * @param showPercent 是否显示百分比，true，显示百分比，false，显示数值与标签
     */
    public void setShowPercent(boolean showPercent){
        this.showPercent=showPercent;
        percentContainer.setVisibility(showPercent?VISIBLE:GONE);
        noPercentContainer.setVisibility(showPercent?GONE:VISIBLE);
    }

    /**
     * 控制第二个值与总量标签的显示，在showPercent为false时可见
     */
    public void setOnlyShowCurrentProgress (boolean value){
        onlyShowCurrentProgress =value;
        currentValueView.setVisibility(onlyShowCurrentProgress ?GONE:VISIBLE);
        totalLabelView.setVisibility(onlyShowCurrentProgress?GONE:VISIBLE);
    }
    //endregion

    //region 百分比

    private void setPerText(int value){
       // Only percent mode writes text here; the RelativeSizeSpan(2) doubles the size of the whole
       // string, e.g. "42%" at twice perTextSize.
       if(showPercent){
           String perString= String.valueOf(value)+"%";
           Spannable s = new Spannable.Factory().newSpannable(perString);
           s.setSpan(new RelativeSizeSpan(2), 0, perString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           perTextView.setText(s);

       }
    }

    /**
     * 动态修改百分比文本颜色
     */
    public void setPerTextColor(int perTextColor) {
        this.perTextView.setTextColor(perTextColor);
    }

    //endregion

    //region 绘图

    @Override
    protected void onDraw(Canvas canvas) {
        // 初始化画笔
        if (paint == null) {
            // The Paint is built on the first draw and reused for every later frame.
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setFilterBitmap(true);
        }

        // 绘制进度
        drawProgress(canvas, paint);
        // super.onDraw runs after the ring, and the child text views are drawn later in
        // dispatchDraw, so the text sits on top of the ring.
        super.onDraw(canvas);
    }

    private void drawProgress(Canvas canvas, Paint paint) {
        // Converts percent to sweep degrees with integer math, e.g. 25 gives 90 and 33 gives 118
        // (11880 / 100 truncated).
        int progress = animatedPercent * 360 / 100;
        // The converted stroke width serves both as stroke width and as the inset of the oval, so
        // a stroke centered on the oval's edge stays inside the view bounds.
        int offset = DensityUtils.dpToPx(getContext(), strokeWidth);
        RectF rect = new RectF(offset, offset, getWidth() - offset, getHeight() - offset);

        paint.setStrokeWidth(offset);
        paint.setColor(bgColor);
        // The full 360-degree ring in the background color starts at -90, the top of the circle;
        // the foreground arc starts at the same point and sweeps clockwise by progress degrees.
        drawArc(rect, -90, 360, offset >> 1, canvas, paint);

        paint.setColor(fgColor);
        paint.setShadowLayer(8f,0,6f,0x0f000000);
        drawArc(rect, -90, progress, offset >> 1, canvas, paint);
    }

    private void drawArc(RectF rect, float start, float angle, int offset, Canvas canvas, Paint paint) {
        canvas.drawArc(rect, start, angle, false, paint);
    }

    public void setPerCent(int perCent) {
        this.perCent = perCent;
        // animatedPercent jumps to the target at once, so the ring shows the new value on the next
        // draw rather than easing toward it.
        this.animatedPercent = perCent;
        if (!animating) {
            animating = true;
            post(progressAnimator);
        }
    }

    //endregion
}
