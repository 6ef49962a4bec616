/*
 * A compound widget that counts elapsed seconds up to totalTime and shows the seconds left, a
 * rounded-rectangle progress bar and a lightning image whose level rises as time runs out. A
 * java.util.Timer adds one to curTime every second on its own thread and posts each view update to
 * the UI thread. When curTime reaches totalTime the timer stops, the bar and number are hidden,
 * the timeout text is shown and the listener is called. Each tick divides by totalTime, so
 * setTotalTime has to come before startCountDown.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.android.exercise.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;

public class CountDownTimer extends RelativeLayout {
    public static final String TAG = CountDownTask.class.getSimpleName();

    RoundRectProgressBar progressBar;

    TextView progressText;
    TextView timeOutText;
    ImageView lightningImage;

    int totalTime;
    int curTime;
    Timer timer;
    /**
     * Null until the first start or stop, so isRunning starts out false.
     */
    TimerState state;

    OnTimeOutListener timeOutListener;

    public enum TimerState {
        RUNNING,
        STOP,
    }

    public CountDownTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context,R.layout.widget_count_down_timer,this);
        progressBar = (RoundRectProgressBar) findViewById(R.id.rrpb_progressbar);
        progressText = (TextView) findViewById(R.id.tv_progress);
        timeOutText = (TextView) findViewById(R.id.tv_timeout);
        lightningImage = (ImageView) findViewById(R.id.iv_lightning);
    }

    public CountDownTimer(Context context, AttributeSet attrs, int defStyle) {
        // This constructor inflates the layout and finds the child views like the two-argument one.
        super(context, attrs, defStyle);
        inflate(context,R.layout.widget_count_down_timer,this);
        progressBar = (RoundRectProgressBar) findViewById(R.id.rrpb_progressbar);
        progressText = (TextView) findViewById(R.id.tv_progress);
        timeOutText = (TextView) findViewById(R.id.tv_timeout);
        lightningImage = (ImageView) findViewById(R.id.iv_lightning);
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        progressText.setText(String.valueOf(this.totalTime));
        progressText.setVisibility(View.VISIBLE);
    }

    public int getCurTime() {
        return curTime;
    }

    public boolean isRunning(){
        return state==TimerState.RUNNING;
    }

    public void setWarnTime(int warnTime) {
        progressBar.setWarnProgress(warnTime);
    }

    /**
     * startTime is elapsed seconds, not seconds left: the first tick runs at once and adds one, so
     * startCountDown(0) with totalTime 60 first shows 59.
     */
    public void startCountDown(int startTime) {
        state = TimerState.RUNNING;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        timeOutText.setVisibility(View.INVISIBLE);
        lightningImage.setImageLevel(0);
        progressBar.setWarning(false);
        curTime = startTime;
        // The warning flag was just cleared, so this takes the normal progress colour.
        progressText.setTextColor(progressBar.getProgressColor());
        CountDownTask task = new CountDownTask();
        // A cancelled Timer cannot schedule again, so any earlier one is cancelled to stop its
        // ticks and a new Timer is built.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(task, 0, TimeUnit.SECONDS.toMillis(1));// 每间隔1秒钟执行一次
    }

    public void stopCountDown() {
        state = TimerState.STOP;
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setTimeOutListener(OnTimeOutListener l) {
        timeOutListener = l;
    }

    /**
     * Only views change here; a running timer keeps ticking until stopCountDown.
     */
    public void showTimeOut() {
        lightningImage.setImageLevel(2);
        timeOutText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(INVISIBLE);
        progressText.setVisibility(INVISIBLE);
    }

    private class CountDownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; curTime changes here while the posted runnables read it
            // later on the UI thread, so an update may see a newer value.
            curTime += 1;
            post(new Runnable() {
                @Override
                public void run() {
                    // Seconds left set the image level: more than 5 gives level 0; 1 to 5 gives
                    // level 1 and turns on the bar's warning; none gives level 2. The bar shows
                    // elapsed percent: totalTime 60 and curTime 45 give 75.
                    if (totalTime - curTime > 5) {
                        lightningImage.setImageLevel(0);
                    } else if (totalTime - curTime > 0) {
                        lightningImage.setImageLevel(1);
                        progressBar.setWarning(true);
                    } else {
                        lightningImage.setImageLevel(2);
                    }
                    progressText.setText(String.valueOf(totalTime - curTime));
                    progressBar.setProgress((int) (curTime * 100.0F / totalTime));
                }
            });
            // Cancelling the Timer from inside its own task lets this run finish; the timeout
            // views and listener are posted after the last progress update, and posts run in
            // order.
            if (curTime >= totalTime) {
                stopCountDown();
                post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(INVISIBLE);
                        progressText.setVisibility(INVISIBLE);
                        timeOutText.setVisibility(View.VISIBLE);
                        if (timeOutListener != null) {
                            timeOutListener.onTimeOut();
                        }
                    }
                });
            }
        }
    }


    public interface OnTimeOutListener {
        void onTimeOut();
    }

    public void setProgressSize(Context context)
    {
        if(progressText!=null) {
            progressText.setTextSize(FontThemeHelper.getFontSize(context,R.styleable.FontSize_font_size_10));
        }
    }
}
