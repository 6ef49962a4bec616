/*
 * Callback a plugin implements to react when playback reaches a VideoQuestion's time point.
 */
package com.nd.hy.android.video.exercise.listener;

import com.nd.hy.android.video.exercise.mode.VideoQuestion;

/**
 * 播放到题目的时间点；返回 true 表示已处理，后面的插件不再收到
 */
public interface OnEnterQuestionListener {
    boolean onEnterQuestion(VideoQuestion question, boolean allAnswered);
}
