/*
 * Counts down or up in one-second steps by having a Handler post a delayed message to itself, and
 * reports each step to a CountdownListener as an HH:MM:SS string. Set mode, remaining time, limit
 * and callback first, then call startTimer. stopTimer removes the pending message, which ends the
 * chain.
 */
package com.nd.hy.android.hermes.assist.util;

import android.os.Handler;
import android.os.Message;

import com.nd.hy.android.hermes.assist.callback.CountdownListener;

public class CountdownTimer {

    private CountdownListener callback;
    private int mode; //用来区分是倒计时还是正计时 0 是倒计时 1是正计时
    private long limitTime = -1;//最多进行多久
    private long remainingTime; //初始化时间
    private int tickWhat = 0;

    public void setLimitTime(long limitTime) {
        this.limitTime = limitTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCallback(CountdownListener callback) {
        this.callback = callback;
    }

    public void stopTimer() {
        if (tickHandler != null) {
            tickHandler.removeMessages(tickWhat);
        }
    }

    public void startTimer() {
        tickHandler.sendEmptyMessageDelayed(tickWhat, 1 * 1000);
    }

    /**
     * The Handler is bound to the Looper of the thread that constructs the timer, so ticks and
     * finish callbacks run there.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (tickWhat == msg.what) {
                // Countdown ends once less than one second remains. From 3000 ms the ticks show
                // 00:00:02, 00:00:01 and 00:00:00, and the next message calls onFinish instead.
                if ((remainingTime / 1000 == 0) && mode == 0) {
                    callback.onFinish();
                } else if (remainingTime >= limitTime && 1 == mode && limitTime != -1) {
                    callback.onFinish();
                } else {
                    if (mode == 0) {
                        remainingTime = remainingTime - 1 * 1000;
                    } else {
                        remainingTime = remainingTime + 1 * 1000;
                    }

                    long totalSeconds = remainingTime / 1000;
                    String ret = String.format("%02d:%02d:%02d", totalSeconds / 60 / 60, totalSeconds / 60 % 60, totalSeconds % 60);
                    callback.onTick(ret);
                    tickHandler.sendEmptyMessageDelayed(tickWhat, 1 * 1000);
                }
            }

        }
    };

}
