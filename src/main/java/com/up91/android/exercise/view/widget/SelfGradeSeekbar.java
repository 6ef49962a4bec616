/*
 * Composite rating control that inflates a layout holding a score label, minus and plus buttons, a
 * SeekBar and a total label, and uses the seek bar's progress as the score. The minus and plus
 * buttons step the progress by one, and a drag updates the label as it moves. Every progress
 * change restyles the bar, switching drawables at 60% of the max. The GradeChangeListener hears
 * the score on each button click and when a drag ends, not on each drag step. The enabled flag is
 * shared by onTouch, which swallows touches while disabled, and setGradeScore, which reapplies the
 * disabled look after restyling.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;

/**
 * <p>
 * Title: SelfGradeSeekbar.java
 * </p>
 * <p>
 * Description: 自评评分控件
 * </p>
 */
public class SelfGradeSeekbar extends RelativeLayout implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private String tag = SelfGradeSeekbar.class.getSimpleName();
    private Context context;
    private LinearLayout gradeLayout;
    private TextView scoreView;
    private TextView minusScoreView;
    private TextView addScoreView;
    private SeekBar seekBar;
    private TextView totalScoreView;
    /**
     * May stay null; every call site checks it before notifying.
     */
    private GradeChangeListener listener;
    /**
     * Mirrors the last value given to setGradeSeekEnable and starts true.
     */
    private boolean enabled = true;

    /**
     * 评分变化时的响应事件
     */
    public interface GradeChangeListener {
        void onScoreChanged(int score);
    }

    public SelfGradeSeekbar(Context context) {
        super(context);
        this.context = context;
        // getView must run before bindListeners, because binding uses the views that getView looks
        // up.
        getView();
        bindListeners();
    }

    public SelfGradeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getView();
        bindListeners();
    }

    /**
     * 初始化view
     */
    private void getView() {
        // attachToRoot is true, so the inflated children belong to this RelativeLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_grade_seekbar, this, true);

        // The font is loaded from assets each time a control is built and is applied only to the
        // score label.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "time.otf");
        gradeLayout = (LinearLayout) findViewById(R.id.ll_self_grade);
        scoreView = (TextView) findViewById(R.id.tv_self_grade_score);
        scoreView.setTypeface(typeFace);
        minusScoreView = (TextView) findViewById(R.id.tv_minus_score);
        addScoreView = (TextView) findViewById(R.id.tv_add_score);
        seekBar = (SeekBar) findViewById(R.id.sb_grade);
        totalScoreView = (TextView) findViewById(R.id.tv_total_score);
        updateGradeStyle(seekBar.getProgress());
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        minusScoreView.setOnClickListener(this);
        addScoreView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // The bar and both buttons share onTouch, so all three are blocked while disabled.
        seekBar.setOnTouchListener(this);
        addScoreView.setOnTouchListener(this);
        minusScoreView.setOnTouchListener(this);
    }

    /**
     * 按钮加减响应事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other id leaves the offset at 0, so the progress stays put but the listener is still
        // notified.
        int offset = 0;
        if (id == R.id.tv_minus_score) {
            offset = -1;
        } else if (id == R.id.tv_add_score) {
            offset = +1;
        }
        // SeekBar keeps progress within 0..max, so plus at the max changes nothing. A real change
        // calls onProgressChanged, which refreshes the label.
        seekBar.setProgress(seekBar.getProgress() + offset);
        if (listener != null) {
            // Reads the progress back, so the listener gets the clamped value rather than progress
            // plus offset.
            listener.onScoreChanged(seekBar.getProgress());
        }
        updateGradeStyle(seekBar.getProgress());
    }

    /**
     * 拖动监听
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d(tag, "seekbar current progress is :" + progress);
        // Runs for user drags and for programmatic setProgress calls alike, so the label follows
        // both.
        scoreView.setText(String.valueOf(progress));
        updateGradeStyle(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 拖动停止时获取progress
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The listener is told only once per drag, on release; the intermediate values reach just
        // the label and style.
        Log.d(tag, "seekbar stop changed progress is :" + seekBar.getProgress());
        // 拖动停止时通知监听者
        if (listener != null) {
            listener.onScoreChanged(seekBar.getProgress());
        }
    }

    /**
     * 设置自评评分是否可用，不可用时显示禁用样式
     */
    public void setGradeSeekEnable(boolean enable) {
        gradeLayout.setEnabled(enable);
        if (!enable) {
            // Only the progress and thumb drawables are swapped; the gradeLayout background and
            // the score label's enabled state keep their last colour band.
            seekBar.setProgressDrawable(context.getResources().getDrawable(
                    ThemeUtil.getThemeAttrResId(R.attr.grade_seek_unable_bg)));
            seekBar.setThumb(context.getResources().getDrawable(
                    ThemeUtil.getThemeAttrResId(R.attr.seekbar_thumb_disable)));
        } else {
            // Re-enabling restores the drawables matching the current score.
            updateGradeStyle(seekBar.getProgress());
        }
        // Stored after styling, so the callback from setGradeScore with false takes the disabled
        // branch again.
        this.enabled = enable;
    }

    /**
     * 根据当前score刷新评分样式
     */
    private void updateGradeStyle(int score) {
        // Compared as a double: with max 10 the threshold is 6.0, so score 6 gets the green set
        // and 5 the red set; with max 0 every score counts as green.
        if (score >= seekBar.getMax() * 0.6) {
            seekBar.setProgressDrawable(context.getResources().getDrawable(
                    ThemeUtil.getThemeAttrResId(R.attr.grade_seek_greader_60_bg)));
            seekBar.setThumb(context.getResources().getDrawable(
                    ThemeUtil.getThemeAttrResId(R.attr.seekbar_thumb_green)));
            gradeLayout.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.self_grade_greader_60_bg));
            // The score label's enabled state flips together with the colour band.
            scoreView.setEnabled(true);
        } else {
            seekBar.setProgressDrawable(context.getResources().getDrawable(
                    ThemeUtil.getThemeAttrResId(R.attr.grade_seek_less_60_bg)));
            seekBar.setThumb(context.getResources().getDrawable(
                    ThemeUtil.getThemeAttrResId(R.attr.seekbar_thumb_red)));
            gradeLayout.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.self_grade_less_60_bg));
            scoreView.setEnabled(false);
        }
    }

    public int getGradeScore() {
        return seekBar.getProgress();
    }

    /**
     * 设置自评评分
     */
    public void setGradeScore(int score) {
        // Clamps to 0..max; with max 10, 15 becomes 10 and -3 becomes 0.
        if (score < 0) {
            score = 0;
        }

        if (score > seekBar.getMax()) {
            score = seekBar.getMax();
        }

        // Set directly because setProgress fires onProgressChanged only when the value actually
        // changes.
        scoreView.setText(String.valueOf(score));
        seekBar.setProgress(score);
        updateGradeStyle(seekBar.getProgress());
        // 不可用时重新应用禁用样式
        if (!enabled) {
            // Overwrites the colour drawables that updateGradeStyle just set.
            setGradeSeekEnable(enabled);
        }
    }

    /**
     * 设置自评评分变化时的事件监听
     */
    public void setListener(GradeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 触摸时通知viewparent不拦截拖动事件，不可用时消费触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 通知viewparent不拦截自评的拖动事件
        getParent().requestDisallowInterceptTouchEvent(true);
        // Returning true consumes the event, so a disabled control ignores clicks and drags; when
        // enabled, normal handling continues.
        return !enabled;
    }

    /**
     * Set thumb bar max progress
     */
    public void setMaxProgress(int progress) {
        seekBar.setMax(progress);
        // Both labels are formatted from string resources with the new max.
        addScoreView.setText(getContext().getString(R.string.subject_max_score, progress));
        totalScoreView.setText(getContext().getString(R.string.subject_total_score, progress));
        // 判断当前是否有设置分值，有则按新的最大分值重新设置
        if (getGradeScore() != 0) {
            // Re-running setGradeScore clamps the old score into the new range and restyles
            // against the new 60% threshold; for example, score 8 with a new max of 5 becomes 5.
            setGradeScore(getGradeScore());
        }
    }
}
