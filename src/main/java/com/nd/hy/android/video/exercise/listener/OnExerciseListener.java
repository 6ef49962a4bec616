/*
 * Callbacks for opening and closing an exercise question, where opening carries a Mode that says
 * whether the question is only viewed or answered.
 */
package com.nd.hy.android.video.exercise.listener;

import com.nd.hy.android.video.exercise.mode.VideoQuestion;

/**
 * Class Description : 习题相关事件
 * Package : com.nd.hy.android.video.exercise.listener
 */
public interface OnExerciseListener {

    public enum Mode {
        View,          // 查看习题
        DO;             // 回答习题

        private Mode() {
        }
    }

    /**
     * 打开习题
     */
    void onStartExercise(VideoQuestion question, Mode mode);

    /**
     * 关闭习题
     */
    void onStopExercise(VideoQuestion question);
}
