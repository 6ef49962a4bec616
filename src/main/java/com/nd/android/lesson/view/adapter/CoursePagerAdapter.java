/*
 * Supplies a two-page pager: position 0 is a course communication fragment and position 1 a
 * document chapter list fragment.
 */
package com.nd.android.lesson.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nd.android.lesson.view.fragment.CourseCommunicationFragment;
import com.nd.android.lesson.view.fragment.DocChapterListFragment;

/**
 * 课程ViewPager的适配器
 */
public class CoursePagerAdapter extends FragmentPagerAdapter {

    public CoursePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A new fragment is built on each call; any position other than 0 or 1 returns null, and
        // getCount keeps the pager to those two.
        switch (position) {
            case 0:
                fragment = new CourseCommunicationFragment();
                break;
            case 1:
                fragment = new DocChapterListFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
