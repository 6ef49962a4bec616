/*
 * Supplies a two-page pager through FragmentStatePagerAdapter: page 0 is an evaluation-analysis
 * fragment and page 1 is a rank fragment. A new fragment instance is created whenever the pager
 * asks for a page.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.view.fragment.PaperEvaluationAnalysysFragment;
import com.up91.android.exercise.view.fragment.PaperRankFragment;

public class PaperResultPagerAdapter extends FragmentStatePagerAdapter {

    public int currentIndex = 0;

    public PaperResultPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        AssistFragment fragment = null;
        switch (i) {
            case 0:
                fragment = new PaperEvaluationAnalysysFragment();
                break;
            case 1:
                fragment = new PaperRankFragment();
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
