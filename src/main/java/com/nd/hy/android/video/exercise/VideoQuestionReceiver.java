/*
 * Listens on the app-local broadcast bus for the answered action. When the broadcast arrives, it
 * marks the question given through setCurrentQuestion as answered and asks this key's
 * ExercisePluginDispatcher to stop the exercise. The held question is used only once, so further
 * broadcasts do nothing until a new question is set.
 */
package com.nd.hy.android.video.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.hy.android.video.exercise.mode.VideoQuestion;

/**
 * 接收做题界面发来的“答完”消息：把当前题标为已答并结束这次做题
 */
public class VideoQuestionReceiver extends BroadcastReceiver {

    public static final String ACTION_QUESTION_ANSWERED = "com.nd.hy.android.video.exercise.QUESTION_ANSWERED";

    private final String key;
    private VideoQuestion currentQuestion;
    private Context context;

    /**
     * The key chooses which ExercisePluginDispatcher to notify, through getInstance(key).
     */
    public VideoQuestionReceiver(String key) {
        this.key = key;
    }

    public void setCurrentQuestion(VideoQuestion question) {
        this.currentQuestion = question;
    }

    public void register(Context context) {
        // Keeps the application context rather than the caller's, so unregister reaches the same
        // LocalBroadcastManager without holding on to an Activity.
        this.context = context.getApplicationContext();
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this, new IntentFilter(ACTION_QUESTION_ANSWERED));
    }

    public void unregister() {
        // A null context means the receiver was never registered or is already unregistered, so
        // extra calls do nothing.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The question is copied to a local and cleared before dispatch, so a second answered
        // broadcast sees null and returns early.
        VideoQuestion question = currentQuestion;
        if (question == null) {
            return;
        }
        question.setIsAnswered(true);
        currentQuestion = null;
        ExercisePluginDispatcher dispatcher = ExercisePluginDispatcher.getInstance(key);
        if (dispatcher != null) {
            dispatcher.onStopExercise(question);
        }
    }
}
