/*
 * Hosts smart practice by passing the nested bundle stored under EXERCISE_ACTIVITY_INTENT to the
 * fragment; getBundleExtra returns null when that key is missing.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.view.fragment.SmartExerciseFragment;

/**
 * 智能练习（EXERCISE_ACTIVITY_INTENT 中的 SMART_EXERCISE_DATA 为练习参数）。
 */
public class SmartExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        addFragment(SmartExerciseFragment.newInstance(getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT")));
    }
}
