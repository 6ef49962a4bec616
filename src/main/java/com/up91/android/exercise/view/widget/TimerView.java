/*
 * TextView showing a countdown or an elapsed-time clock, driven by a Runnable that reposts itself
 * to a Handler every second. start records the server time from AssistSession and the given
 * milliseconds. Each tick recomputes the seconds from server time, so delays in the one-second
 * posts do not add up. In countdown mode it calls onTimeout and switches to TIMEOUT on reaching
 * zero; in TIME_MODE it counts up from the start value and never times out. pause and stop remove
 * queued ticks, and status is shared between them and the ticker.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.AssistSession;

/**
 * <p>
 * Title: TimerView.java
 * </p>
 * <p>
 * Description: 计时控件
 * </p>
 */
public class TimerView extends TextView {
    private Handler handler;

    private long startTime;

    /**
     * Whole seconds being shown, rounded up at start.
     */
    private long remainSecond;
    /**
     * Raw milliseconds given to start, kept even when negative, and used as the base in both
     * modes.
     */
    private long totalMillis;
    private TimerListener timeoutListener;
    /**
     * Seconds value at which onSurplusTimeReached fires; 0 turns it off.
     */
    private int surplusTime;
    /**
     * One enum serves both as the mode and as the status.
     */
    private TimerState timeMode = TimerState.COUNT_DOWN_TIME_MODE;
    private TimerState status = TimerState.TIMEOUT;
    /**
     * When non-zero, this string resource, formatted with the seconds, replaces formatTime.
     */
    private int contentId;

    /**
     * 倒计分钟(10:00,9:59)
     * 正计时（0:01,0:02）
     */
    public enum TimerState {
        RUNNING, PAUSE, TIMEOUT, COUNT_DOWN_TIME_MODE, TIME_MODE
    }

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface TimerListener {
        public void onTimeout(View v);

        public void onSurplusTimeReached(View v);
    }

    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A PAUSE status stops the ticker from rescheduling itself.
            if (status != TimerState.PAUSE) {
                if (remainSecond < 0)
                    remainSecond = 0;
                if(timeMode == TimerState.TIME_MODE)
                    remainSecond = (totalMillis+ (AssistSession.getInstance().getServerTime()-startTime))/1000;
                String text = (contentId != 0)?getResources().getString(contentId, remainSecond):formatTime(remainSecond);
                setText(text);
                // Equality check, so it fires on the tick whose shown value equals surplusTime.
                if(surplusTime != 0 && remainSecond == surplusTime){
                    if(timeoutListener != null)
                        timeoutListener.onSurplusTimeReached(TimerView.this);
                }
                // The countdown ends on the tick that shows 0.
                if (remainSecond <= 0&&timeMode!=TimerState.TIME_MODE )
                {
                    if (timeoutListener != null)
                        timeoutListener.onTimeout(TimerView.this);
                    status = TimerState.TIMEOUT;
                } else {
                    if(timeMode!=TimerState.TIME_MODE ){
                        // Computed now but shown on the next tick: with totalMillis 10000 and 2500
                        // ms elapsed, this gives 7.
                        remainSecond = (totalMillis -  (AssistSession.getInstance().getServerTime()-startTime))/1000;
                    }
                    handler.postDelayed(ticker, 1000);
                }
            }
        }
    };

    public void setTimeoutListener(TimerListener listener) {
        timeoutListener = listener;
    }

    public void setSurplusTime(int surplusTime){
        this.surplusTime = surplusTime;
    }

    public TimerState getStatus(){
        return this.status;
    }

    public boolean isRunning() {
        return status == TimerState.RUNNING;
    }

    public long getRemainSecond() {
        return remainSecond;
    }
    public void setRemainSecond(long remainSecond) {
        this.remainSecond = remainSecond;
    }
    public void start(long remainMillis) {
        startTime = AssistSession.getInstance().getServerTime();
        totalMillis = remainMillis;
        if (remainMillis < 0)
            remainMillis = 0;
        remainSecond = remainMillis / 1000;
        // Rounds up, so 1500 ms becomes 2 seconds.
        if (remainMillis % 1000 > 0)
            remainSecond += 1;
        // Times out at once, without starting the ticker or changing status.
        if (remainSecond == 0&&timeMode!=TimerState.TIME_MODE) {
            if (timeoutListener != null)
                timeoutListener.onTimeout(this);
        } else {
            // A new Handler on each start; ticks still queued on the previous one are removed first.
            if (handler != null)
                handler.removeCallbacks(ticker);
            handler = new Handler();
            status = TimerState.RUNNING;
            // The first tick runs synchronously, so the text is set before start returns.
            ticker.run();
        }

    }
    public void pause() {
        if (handler != null)
            handler.removeCallbacks(ticker);
        // Resuming takes a new call to start.
        status = TimerState.PAUSE;
    }

    /**
     * 停止计时，不再回调超时
     */
    public void stop() {
        if (handler != null)
            handler.removeCallbacks(ticker);
        status = TimerState.TIMEOUT;
    }

    public void setTimeMode(TimerState timeMode) {
        this.timeMode = timeMode;
    }

    public int getCountDownTime(){
        return (int)remainSecond;
    }

    /**
     * For example, 3725 gives "01:02:05", 125 gives "02:05" and 0 gives "00:00".
     */
    private String formatTime(long time) {
        String strText = "00:00";
        int secondTotal = (int) time;
        if (secondTotal != 0) {
            int hour = secondTotal / 60 / 60;
            if (hour > 0) {
                strText =String.format("%02d:%02d:%02d",
                hour,(secondTotal / 60 % 60), (secondTotal % 60));
            } else {
                strText =String.format("%02d:%02d",
                (secondTotal / 60 % 60), (secondTotal % 60));
            }
        }
        return strText;
    }

    public void setContentId(int id) {
        contentId = id;
    }
}
