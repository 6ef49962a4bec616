/*
 * Keeps one exercise controller per key in a static registry. Each controller owns a
 * VideoQuestionReceiver built for the same key and holds the current ExerciseMode, which supplies
 * the question list. Callers get a controller through getOrCreate, set the mode, start and stop
 * the receiver with a Context, and query questions by index, by answered state or by playback
 * position.
 */
package com.nd.hy.android.video.exercise;

import android.content.Context;

import com.nd.hy.android.video.exercise.mode.ExerciseMode;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;

import java.util.HashMap;
import java.util.Map;

/**
 * 习题控制器
 * 包含【习题接收器】
 */
public class ExerciseController
{
    /**
     * Shared by all callers for the whole process; an entry stays until remove drops it.
     */
    private static Map<String, ExerciseController> instances = new HashMap<>();

    /**
     * Creates a controller on the first request for a key and returns that same instance on later
     * requests.
     */
    public static ExerciseController getOrCreate(String key) {

        if (!instances.containsKey(key)) {
            instances.put(key, new ExerciseController(key));
        }
        return instances.get(key);
    }


    private String key;
    private VideoQuestionReceiver receiver;
    private ExerciseMode exerciseMode;
    private ExerciseModeSource modeListener;

    private ExerciseController(String key) {
        this.key = key;
        receiver = new VideoQuestionReceiver(key);
    }

    public void setListener(ExerciseModeSource listener) {
        this.modeListener = listener;
    }

    /**
     * Drops the registry entry for the given key, which need not be this controller's own key. It
     * leaves the receiver registered.
     */
    public void remove(String key) {
        instances.remove(key);
    }


    public void startReceiving(Context context) {
        receiver.register(context);
    }

    public void stopReceiving() {
        receiver.unregister();
    }

    public VideoQuestionReceiver getReceiver() {
        return receiver;
    }

    public ExerciseModeSource getListener() {
        return modeListener;
    }


    /**
     * Requires setMode to have been called with a non-null mode. The index comes from list
     * indexOf, so it is -1 when the question is not in the list.
     */
    public int getQuestionIndex(VideoQuestion question) {
        return exerciseMode.getQuestions().indexOf(question);
    }

    /**
     * Returns the first unanswered question in list order, or null when every question is answered
     * or the list is empty.
     */
    public VideoQuestion getNextUnanswered() {
        for (VideoQuestion videoQuestion : exerciseMode.getQuestions()) {
            if (!videoQuestion.isIsAnswered()) {
                return videoQuestion;
            }
        }
        return null;
    }

    /**
     * An index outside the list makes the list's get throw IndexOutOfBoundsException.
     */
    public VideoQuestion getQuestion(int index) {
        return exerciseMode.getQuestions().get(index);
    }

    /**
     * A question is due once its in-time is at or before the position and it is still unanswered.
     * For example, in-time 30 and position 45 gives true. With no mode set, the result is false.
     */
    public boolean hasQuestionDue(long currentPosition) {
        if (exerciseMode != null) {
            for (VideoQuestion question : exerciseMode.getQuestions()) {
                if (question.getQuestionInTime() <= currentPosition && !question.isIsAnswered()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMode(ExerciseMode mode) {
        this.exerciseMode = mode;
    }

}
