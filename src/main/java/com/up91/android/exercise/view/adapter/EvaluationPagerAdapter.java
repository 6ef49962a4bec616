/*
 * Supplies a two-page, state-saving fragment pager: page 0 holds the evaluation analysis and page
 * 1 the race ranking.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.view.fragment.EvaluationAnalysysFragment;
import com.up91.android.exercise.view.fragment.RaceRankFragment;

/**
 * 测评分析与比赛排名的分页适配器
 *
 */
public class EvaluationPagerAdapter extends FragmentStatePagerAdapter {
    public int currentPage = 0;

    public EvaluationPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        AssistFragment fragment = null;
        // A new fragment is built each time the pager requests a position. Positions other than 0
        // and 1 yield null, but getCount never offers them.
        switch (position) {
            case 0:
                fragment = new EvaluationAnalysysFragment();
                break;
            case 1:
                fragment = new RaceRankFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the cases in getItem.
        return 2;
    }
}
