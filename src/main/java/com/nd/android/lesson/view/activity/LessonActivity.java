/*
 * Hosts a single LessonFragment in fl_lesson_content. onCheckedChanged turns the bottom tab choice
 * into the fragment's page index.
 */
package com.nd.android.lesson.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.LessonFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * 课程页：LessonFragment 的宿主，底部的 全部 / 已报名 切换它的两页（setCurrentPosition）
 */
public class LessonActivity extends AssistActivity implements RadioGroup.OnCheckedChangeListener {

    private LessonFragment lessonFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LessonActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lesson;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores the fragment, so it is
        // looked up first; adding one unconditionally would stack a second copy.
        lessonFragment = (LessonFragment) fm.findFragmentById(R.id.fl_lesson_content);
        if (lessonFragment == null) {
            lessonFragment = new LessonFragment();
            // commitNow attaches the fragment before afterCreate returns, so it is live before the
            // tab listener can call it.
            fm.beginTransaction().add(R.id.fl_lesson_content, lessonFragment).commitNow();
        }
        ((RadioGroup) findView(R.id.rg_lesson_tab)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only rb_lesson_sign_up selects page 1; any other checked id, including -1 after
        // clearCheck, selects page 0.
        lessonFragment.setCurrentPosition(checkedId == R.id.rb_lesson_sign_up ? 1 : 0);
    }
}
