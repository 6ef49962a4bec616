/*
 * Shows course types as tabs over a pager, with one SubFragment page per type and an "All" page
 * first. On view setup it finds its views, wires listeners, then loads types. Without a network it
 * shows the error layout; otherwise it zips an exam-type load with the course-type request on an
 * IO thread and handles the result on the main thread. Success rebuilds courseTypes and, 50 ms
 * later through the handler, builds pages and tabs; failure shows the error layout, which retries
 * when tapped.
 */
package com.nd.android.lesson.course.classroom;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.SubFragment;
import com.nd.android.lesson.model.CourseType;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LessonListFragment extends AssistFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private ProgressBarCircularIndeterminate loadingBar;
    private RelativeLayout networkErrorLayout;
    private final Handler handler = new Handler();
    private View  dividerView;
    private TextView  titleView;

    /**
     * Page fragments in the same order as courseTypes; TabPagerAdapter reads both lists by the
     * same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<CourseType> courseTypes = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;


    /**
     * Read under the same key that LessonListActivity puts in its intent and hands over as this
     * fragment's arguments; 0 picks the classroom title, any other value the literal title text.
     */
    @Restore("entry_type")
    private int entryType;

    public static LessonListFragment newInstance() {
        LessonListFragment fragment = new LessonListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_list;
    }

    @Override
    protected void initViews(Bundle instance) {
        if (instance == null) {
            Bundle args = getArguments();
        }
        initViews();
        bindListeners();
        loadCourseTypes();
    }

    private void initViews() {
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        backButton = (ImageView) findView(R.id.btn_back);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        networkErrorLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        dividerView = findView(R.id.view_line);
        titleView = (TextView) findView(R.id.tv_header_title);
        if (entryType == 0) {
            titleView.setText(R.string.classroom);
        } else {
            titleView.setText("教材");
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Repeats the title choice of initViews with the current entryType; the null check skips
        // it when the views have not been looked up yet.
        if (titleView != null) {
            if (entryType == 0) {
                titleView.setText(R.string.classroom);
            } else {
                titleView.setText("教材");
            }
        }
    }

    private void loadCourseTypes() {
        // Without a connection no request is made; the error layout stays visible until tapped,
        // which hides it and calls this method again.
        if (!AppUtils.isNetworkConnected(getContext())) {
            showMessage(getString(R.string.network_connet_fail));
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            showLoading();
            // zip waits for both sources and emits one combined value; the combiner keeps only the
            // course-type list, so the exam-type load only has to finish, and an error from either
            // source goes to the error action.
            rx.Observable
                    .zip(
                            ExamTypeLoader.loadExamTypes(),
                            CourseApi.getCourseTypes(AssistSession.getInstance().getStatus()), new Func2() {
                                @Override
                                public Object call(Object loaded, Object types) {
                                    return selectTypes((Boolean) loaded, (List<CourseType>) types);
                                }

                                public List<CourseType> selectTypes(Boolean loaded, List<CourseType> allTypes) {
                                    // 只使用课程类型的结果
                                    return allTypes;
                                }
                            }
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object types) {
                            onTypesLoaded((List<CourseType>) types);
                        }

                        public void onTypesLoaded(List<CourseType> courseTypes) {
                            hideLoading();
                            // The list is rebuilt from scratch, starting with an entry built from
                            // 0 and the "all" label.
                            LessonListFragment.this.courseTypes.clear();
                            LessonListFragment.this.courseTypes.add(new CourseType(0, getString(R.string.all)));
                            // Server types are added only when there are at least two: with one
                            // returned, the list holds just the "All" entry and setupTabs later
                            // hides the tab strip; a null result also leaves only "All".
                            if (null != courseTypes && courseTypes.size() > 1) {
                                LessonListFragment.this.courseTypes.addAll(courseTypes);
                            }
                            // Tabs are built on the main thread 50 ms after the result arrives,
                            // and the divider is shown with them.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setupTabs();
                                    dividerView.setVisibility(View.VISIBLE);
                                }
                            }, 50);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object throwable) {
                            onTypesError((Throwable) throwable);
                        }

                        public void onTypesError(Throwable throwable) {
                            hideLoading();
                            networkErrorLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private void showLoading() {
        loadingBar.show();
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    private void setupTabs() {
        // One SubFragment is appended per course type, each given the type and the entry type, so
        // fragment positions match courseTypes.
        for (CourseType courseType : courseTypes) {
            fragments.add(SubFragment.newInstance(courseType, entryType));
        }
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        // Tabs exist only after setupWithViewPager, so custom views are set afterwards, one per
        // adapter position.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
        // With just the "All" type there is a single page, and the tab strip is hidden.
        if (courseTypes.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the layout before retrying lets a failed or offline retry show it again.
                networkErrorLayout.setVisibility(View.GONE);
                loadCourseTypes();
            }
        });
    }

    /**
     * Serves pages from the fragments list, which setupTabs fills before creating this adapter.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public View getTabView(int position) {
            // Inflated with a null parent, so the view gets no layout params from a parent; its
            // text is the type name at the same position as the page.
            TextView tabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_item_custom, null);
            tabView.setText(courseTypes.get(position).getTypeName());
            return tabView;
        }
    }
}
