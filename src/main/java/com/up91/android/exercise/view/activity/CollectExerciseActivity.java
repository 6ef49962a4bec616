/*
 * Hosts collect practice by passing the launch intent's whole extras bundle, unchanged and
 * possibly null, to the fragment's factory.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.view.fragment.CollectExerciseFragment;

/**
 * 收藏练习（参数 collect_catalog 为收藏目录）。
 */
public class CollectExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        addFragment(CollectExerciseFragment.newInstance(getIntent().getExtras()));
    }
}
