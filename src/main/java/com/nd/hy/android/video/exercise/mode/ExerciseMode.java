/*
 * Holds a video's question list, which is never null. getQuestions returns the live list, and
 * addQuestion appends without sorting, so callers must add questions in time order.
 */
package com.nd.hy.android.video.exercise.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个视频里的全部题目，按出现时间
 */
public class ExerciseMode implements Serializable {
    private List<VideoQuestion> questions = new ArrayList<VideoQuestion>();

    public List<VideoQuestion> getQuestions() {
        return questions;
    }

    public void addQuestion(VideoQuestion question) {
        questions.add(question);
    }
}
