/*
 * Home screen that wires a fixed set of entry views to their destinations: local activities,
 * EduNavigator screens, lesson and live modules, exercise launches and a course-switch dialog.
 * afterCreate binds every entry to this one listener, and onClick sends each to its target by view
 * id. onResume shows or hides the login and register block each time, so it follows changes to the
 * user's registration state made on other screens.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.service.EduNavigator;
import com.hy.up91.android.edu.view.fragment.CourseSwitcherDialog;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.live.LiveListActivity;
import com.nd.android.lesson.view.activity.LessonActivity;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

/**
 * 首页：题库、课程、赛事、模考、图书入口（ModleEntryView），以及个人信息、收藏、消息、设置、登录注册入口
 */
public class HomeActivty extends AssistActivity implements View.OnClickListener {

    /**
     * Several views are kept as fields, but only accountLayout is used after afterCreate; the rest
     * are needed there only to set listeners.
     */
    private TextView titleText;
    private View personalItem;
    private View collectionItem;
    private View messageItem;
    private View settingItem;
    /**
     * Parent of the login and register entries, shown only to users in the non-registered state.
     */
    private View accountLayout;
    private View loginItem;
    private View registerItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        titleText = findView(R.id.tv_header_title);
        personalItem = findView(R.id.tv_home_personal);
        collectionItem = findView(R.id.tv_home_collection);
        messageItem = findView(R.id.tv_home_message);
        settingItem = findView(R.id.tv_home_setting);
        accountLayout = findView(R.id.ll_home_account);
        loginItem = findView(R.id.tv_home_login);
        registerItem = findView(R.id.tv_home_register);
        titleText.setText(R.string.home_title);
        // 首页是最底层的页面，没有返回
        findView(R.id.ib_left).setVisibility(View.GONE);
        // Every clickable entry shares this activity as its listener, so each one needs a branch
        // in onClick.
        personalItem.setOnClickListener(this);
        collectionItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        loginItem.setOnClickListener(this);
        registerItem.setOnClickListener(this);
        findView(R.id.tv_home_history).setOnClickListener(this);
        findView(R.id.tv_home_lesson_tab).setOnClickListener(this);
        findView(R.id.tv_home_live).setOnClickListener(this);
        findView(R.id.tv_home_my_course).setOnClickListener(this);
        findView(R.id.tv_home_my_book).setOnClickListener(this);
        findView(R.id.tv_home_wealth).setOnClickListener(this);
        findView(R.id.tv_home_smart_exercise).setOnClickListener(this);
        findView(R.id.tv_home_error_question).setOnClickListener(this);
        findView(R.id.tv_home_my_note).setOnClickListener(this);
        findView(R.id.tv_home_switch_course).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 游客（未注册）可在首页登录或注册
        accountLayout.setVisibility(AssistModule.INSTANCE.isNoneRegisterState() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A view id with no branch below does nothing.
        int id = v.getId();
        if (id == R.id.tv_home_personal) {
            // openActivity is called with null extras and false; the screens opened this way read
            // no extras from this screen.
            openActivity(PersonalInfoActivity.class, null, false);
        } else if (id == R.id.tv_home_collection) {
            openActivity(MyCollectionActivity.class, null, false);
        } else if (id == R.id.tv_home_message) {
            openActivity(MyMsgActivity.class, null, false);
        } else if (id == R.id.tv_home_setting) {
            EduNavigator.INSTANCE.startSettings();
        } else if (id == R.id.tv_home_login) {
            EduNavigator.INSTANCE.startLogin();
        } else if (id == R.id.tv_home_register) {
            // Passes true to the mobile registration flow.
            EduNavigator.INSTANCE.startMobileRegister(true);
        } else if (id == R.id.tv_home_history) {
            openActivity(HistoryActivity.class, null, false);
        } else if (id == R.id.tv_home_lesson_tab) {
            // Lesson, live and course screens are started through their own static start methods.
            LessonActivity.start(this);
        } else if (id == R.id.tv_home_live) {
            LiveListActivity.start(this);
        } else if (id == R.id.tv_home_my_course) {
            MyCourseActivity.start(this);
        } else if (id == R.id.tv_home_my_book) {
            // 入口类型 1：我的图书
            MyCourseActivity.startWithEntryType(this, 1);
        } else if (id == R.id.tv_home_wealth) {
            openActivity(WealthActivity.class, null, false);
        } else if (id == R.id.tv_home_smart_exercise) {
            // 智能练习：课程全部题库（bankId 0）中先出还没做对的题
            SmartExerciseData data = new SmartExerciseData();
            // The exercise type is the only field set on the data before it is launched.
            data.setExerciseType(ExerciseType.RACE_NORMAL_RESPONSE);
            ExerciseLauncher.startSmartExercise(this, data);
        } else if (id == R.id.tv_home_error_question) {
            // Both entries open the same catalog screen, told apart only by the type extra.
            ExerciseCatalogActivity.start(this, ExerciseCatalogActivity.TYPE_ERROR_QUESTION);
        } else if (id == R.id.tv_home_my_note) {
            ExerciseCatalogActivity.start(this, ExerciseCatalogActivity.TYPE_NOTE);
        } else if (id == R.id.tv_home_switch_course) {
            // The tag names the dialog instance in the support FragmentManager.
            new CourseSwitcherDialog().show(getSupportFragmentManager(), "CourseSwitcherDialog");
        }
    }
}
