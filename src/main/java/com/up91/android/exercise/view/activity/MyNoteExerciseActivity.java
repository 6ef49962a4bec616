/*
 * Hosts note practice by handing the launch intent's extras bundle as is, null if none were set,
 * to the fragment's factory.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.view.fragment.MyNoteExerciseFragment;

/**
 * 我的笔记练习（参数 QUESTION_ID 为当前位置，QUESTION_IDS 为题目id）。
 */
public class MyNoteExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        addFragment(MyNoteExerciseFragment.newInstance(getIntent().getExtras()));
    }
}
