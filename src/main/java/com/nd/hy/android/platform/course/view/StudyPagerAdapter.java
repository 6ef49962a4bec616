/*
 * Feeds a ViewPager with one fragment per StudyTabItem, and each page title comes from the item's
 * string resource. Before a page is instantiated, any fragment already registered under
 * FragmentPagerAdapter's tag for that slot is removed. getItemPosition also reports every page as
 * gone, so pages are always rebuilt as fresh fragments instead of being reattached.
 */
package com.nd.hy.android.platform.course.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.nd.hy.android.platform.course.view.common.StudyTabItem;

import java.util.List;

public class StudyPagerAdapter extends FragmentPagerAdapter {


    private Context context;

    private List<StudyTabItem> tabItems;

    FragmentManager fragmentManager;

    public StudyPagerAdapter(Context context, FragmentManager fm, List<StudyTabItem> tabItems) {
        super(fm);
        this.context = context;
        this.tabItems = tabItems;
        this.fragmentManager = fm;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int titleId = tabItems.get(position).getTitleResId();
        return context.getString(titleId);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * Creates the tab's fragment class by reflection, which needs a public no-argument
     * constructor, and attaches the item's arguments only when it has some.
     */
    private Fragment createFragment(int position) {
        StudyTabItem item = tabItems.get(position);
        try {
            Fragment fragment = item.getFragmentClazz().newInstance();
            if (item.getArguments() != null) {
                fragment.setArguments(item.getArguments());
            }
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Because the old fragment is removed first, the super call finds nothing under the tag
        // and calls getItem for a new instance instead of reattaching the old one.
        removeExistingFragment(container, position);
        return super.instantiateItem(container, position);
    }

    private void removeExistingFragment(ViewGroup container, int position) {
        String switcherTag = switcherTag(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(switcherTag);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            // Runs the removal now; otherwise the commit would still be pending when
            // super.instantiateItem looks the tag up.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Matches the tag FragmentPagerAdapter gives its fragments: container id 5 and position 2 give
     * "android:switcher:5:2".
     */
    private String switcherTag(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }


    public List<StudyTabItem> getTabItems() {

        return tabItems;
    }

    /**
     * Only swaps the list; the pager sees the change once notifyDataSetChanged is called.
     */
    public void setTabItems(List<StudyTabItem> tabItems) {
        this.tabItems = tabItems;
    }
}
