/*
 * Supplies the two pages of the lesson pager: position 0 creates AllLessonFragment and position 1
 * creates HasSignUpLessonFragment.
 */
package com.nd.android.lesson.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nd.android.lesson.view.fragment.AllLessonFragment;
import com.nd.android.lesson.view.fragment.HasSignUpLessonFragment;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;

public class LessonPagerAdapter extends FragmentPagerAdapter {
    public LessonPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only for positions below getCount, which is 2. A fresh
     * fragment is created per call, and the null default is never returned.
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            // 全部
            case 0:
                fragment = new AllLessonFragment();
                break;
            // 已报名
            case 1:
                fragment = new HasSignUpLessonFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
