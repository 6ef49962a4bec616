/*
 * Hosts the pages of LessonPagerAdapter inside a plain RelativeLayout instead of a ViewPager,
 * calling the adapter's methods directly to show one page. The current index is kept in a @Restore
 * field and re-applied when the view is built. After a state restore, every child fragment is
 * shown or hidden so that only the one at that index is visible.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.adapter.LessonPagerAdapter;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;

import java.util.List;

public class LessonFragment extends BaseFragment {
    private RelativeLayout contentLayout;
    private LessonPagerAdapter pagerAdapter;

    /**
     * Index of the page currently shown; initViews and restoreChildVisibility both read it.
     */
    @Restore
    private int mCurPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            //状态恢复
            restoreChildVisibility();
        }
    }

    /**
     * Children are matched by their index in getFragments(), so fragment order must follow page
     * position. The transaction is committed even when there are no children.
     */
    private void restoreChildVisibility() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        List<Fragment> fragments = childFragmentManager.getFragments();
        if (fragments != null) {
            int size = fragments.size();
            for (int i = 0; i < size; i++) {
                Fragment fragment = fragments.get(i);
                if (mCurPosition == i) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pagerAdapter != null) {
            pagerAdapter.saveState();
        }
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findView(R.id.rl_middle_content);

        pagerAdapter = new LessonPagerAdapter(getChildFragmentManager());
        setCurrentPosition(mCurPosition);
    }

    /**
     * Always passes 0 as the position to setPrimaryItem, whatever page is chosen; finishUpdate
     * ends the adapter's update for that container.
     */
    public void setCurrentPosition(int position) {
        mCurPosition = position;

        Fragment item = (Fragment) pagerAdapter.instantiateItem(contentLayout, position);
        pagerAdapter.setPrimaryItem(contentLayout, 0, item);
        pagerAdapter.finishUpdate(contentLayout);
    }
}
