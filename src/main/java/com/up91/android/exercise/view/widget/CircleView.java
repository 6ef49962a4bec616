/*
 * Draws a filled circle centred in the view whose size and theme colour come from a type code:
 * codes 0 to 3 give an 8 dp circle in one of four theme colours, any other code a 4 dp circle in
 * the default colour. The code comes from the circle_color_type attribute or later calls to
 * setColor, which redraws the view.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;

/**
 * 圆圈视图
 */
public class CircleView extends View {

    private int circleWidth;
    private Paint paint;   // 画笔
    private Context context;

    public CircleView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setColor uses the context field for dp conversion.
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿的效果
        paint.setStrokeWidth(2f);

        // 初始化自定义属性
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
            circleWidth = a.getDimensionPixelSize(R.styleable.CircleView_circleWidth, AppUtils.dpToPx(this.context, 4));
            // A missing attribute gives type 4, which takes the default branch: 4 dp and the
            // default colour.
            setColor(a.getInteger(R.styleable.CircleView_circle_color_type, 4));
        }
        else {
            circleWidth = AppUtils.dpToPx(this.context, 4);
            setColor(4);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // circleWidth is the diameter; integer division halves it, so a 24 px width gives a 12 px
        // radius.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleWidth / 2, paint);
    }

    /**
     * The argument is a type code, not a colour value; each branch sets both the size and the
     * paint colour before the redraw.
     */
    public void setColor(int color) {
        switch (color) {
            case 0: // 未定级
                circleWidth = AppUtils.dpToPx(context, 8);
                paint.setColor(ThemeUtil.getThemeAttrColor(R.attr.un_defined_bg));
                break;

            case 1: // 需加强
                circleWidth = AppUtils.dpToPx(context, 8);
                paint.setColor(ThemeUtil.getThemeAttrColor(R.attr.no_master));
                break;

            case 2:  // 待巩固
                circleWidth = AppUtils.dpToPx(context, 8);
                paint.setColor(ThemeUtil.getThemeAttrColor(R.attr.stay_intensify));
                break;

            case 3: // 已掌握
                circleWidth = AppUtils.dpToPx(context, 8);
                paint.setColor(ThemeUtil.getThemeAttrColor(R.attr.has_master));
                break;

            default:
                circleWidth = AppUtils.dpToPx(context, 4);
                paint.setColor(ThemeUtil.getThemeAttrColor(R.attr.default_circle_view));
                break;
        }
        this.invalidate();
    }

}
