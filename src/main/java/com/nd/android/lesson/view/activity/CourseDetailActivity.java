/*
 * Hosts CourseInfoFragment as the whole content of the course detail screen.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.CourseInfoFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * 课程详情
 * 
 * 
 */
public class CourseDetailActivity extends AssistActivity {

	FrameLayout rootLayout;
	private FragmentManager fragmentManager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_detail;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		rootLayout = (FrameLayout) findViewById(R.id.rl_course_detail_root);
		fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = fragmentManager
				.beginTransaction();
		// 创建一个Fragment
		CourseInfoFragment mCourseInfoFragment = new CourseInfoFragment();
		// replace puts a new CourseInfoFragment in the root container each time initViews runs and
		// removes any fragment already there. commit applies the change asynchronously.
		mFragmentTransaction.replace(R.id.rl_course_detail_root,
				mCourseInfoFragment);
		mFragmentTransaction.commit();
	}

}
