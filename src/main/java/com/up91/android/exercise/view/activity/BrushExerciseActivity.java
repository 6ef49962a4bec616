/*
 * Opens knowledge-point brush practice. start puts the AnswerSpreadData into the intent under one
 * key, and afterCreate reads it back with getSerializableExtra to build the fragment, so key and
 * type must match.
 */
package com.up91.android.exercise.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.fragment.BrushQuestionExerciseFragment;

/**
 * 知识点刷题（参数 ANSWER_SPREAD_DATA 为题库知识点）。
 */
public class BrushExerciseActivity extends ExerciseBaseActivity {

    private static final String ANSWER_SPREAD_DATA = "ANSWER_SPREAD_DATA";

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
     */
    public static void start(Context context, AnswerSpreadData spreadData) {
        Intent intent = new Intent(context, BrushExerciseActivity.class);
        intent.putExtra(ANSWER_SPREAD_DATA, spreadData);
        context.startActivity(intent);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // If the activity was started without the extra, the fragment gets null.
        addFragment(BrushQuestionExerciseFragment.newInstance((AnswerSpreadData) getIntent().getSerializableExtra(ANSWER_SPREAD_DATA)));
    }
}
