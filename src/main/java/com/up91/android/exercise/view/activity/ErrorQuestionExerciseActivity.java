/*
 * Hosts the error-question exercise screen by adding an ErrorQuestionExerciseFragment built from
 * the launching intent's extras, with layout, screen-on and back-key handling taken from
 * ExerciseBaseActivity.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.R;
import com.up91.android.exercise.view.fragment.ErrorQuestionExerciseFragment;

public class ErrorQuestionExerciseActivity extends ExerciseBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        addFragment(ErrorQuestionExerciseFragment.newInstance(getIntent().getExtras()));
    }
}
