/*
 * Accumulates elapsed milliseconds over running spans measured with elapsedRealtime, starting
 * paused. resume and pause are idempotent, and the class is not synchronised.
 */
package com.up91.android.exercise.util;

import android.os.SystemClock;

/**
 * 答题计时：可暂停、继续，累计已用时间（毫秒）。
 */
public class ExerciseTimer {

    private long elapsedTime;
    private long resumeAt;
    private boolean running;

    /**
     * @param elapsedTime 已用时间（毫秒），计时从暂停状态开始
     */
    public ExerciseTimer(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void resume() {
        if (!running) {
            resumeAt = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    public void pause() {
        if (running) {
            // A timer created with 10000, resumed at 5000 and paused at 8000 holds 13000.
            elapsedTime += SystemClock.elapsedRealtime() - resumeAt;
            running = false;
        }
    }

    public long getElapsedTime() {
        return running ? elapsedTime + SystemClock.elapsedRealtime() - resumeAt : elapsedTime;
    }
}
