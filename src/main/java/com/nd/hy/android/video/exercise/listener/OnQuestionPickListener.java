/*
 * Callback a plugin implements to react when a question marker on the progress bar is chosen.
 */
package com.nd.hy.android.video.exercise.listener;

import com.nd.hy.android.video.exercise.mode.VideoQuestion;

/**
 * 在进度条上选中了一个题目点，x、y 是它在屏幕上的位置
 */
public interface OnQuestionPickListener {
    void onQuestionPick(VideoQuestion question, int x, int y);
}
