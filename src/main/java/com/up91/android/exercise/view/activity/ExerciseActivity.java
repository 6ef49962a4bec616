/*
 * Hosts the general exercise screen. It adds an ExerciseFragment built from the
 * EXERCISE_ACTIVITY_INTENT bundle extra, and turns the first back press into a KEYCODE_BACK event
 * on the EventBus instead of closing.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.fragment.ExerciseFragment;

public class ExerciseActivity extends AssistActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        

        Bundle extras = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");

        // 设置Hermes练习逻辑
        FragmentManager fm = getSupportFragmentManager();
        // Skips the add when a fragment was restored with the activity, so recreation does not
        // stack a second one.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, ExerciseFragment.newInstance(extras));
            ft.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the first back press keeps the activity open, leaving the EventBus
        // subscriber to decide what back does.
        boolean handled = false;

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// consume event
            EventBus.post("KEYCODE_BACK");            
            handled = true;
        } else {// forward all other keys to Activity
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
