/*
 * Lists the courses the current user has signed up for, with paging from a server request and the
 * rows drawn from local storage. Each resume runs a loader over stored courses filtered by user
 * id. That result is flagged for downloaded content and copied into the shared courses list that
 * the adapter draws. Each resume also requests page 1, and more pages are requested when scrolling
 * near the bottom. The server callbacks only update paging state, the refresh spinner and the
 * placeholder layouts; the shown rows change only through the loader callback. The page count is
 * seeded from a per-user cached total so that paging works before the first response arrives.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.util.LocalDownloadHelper;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.request.EnrolmentsRequest;
import com.nd.android.lesson.view.adapter.LessonAdapter;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.cache.TotalCache;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.data.ModelLoader;
import com.nd.hy.android.hermes.frame.data.ResultCallback;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class HasSignUpLessonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LessonAdapter.OnLessonClickListener {

    /**
     * One id for the class, shared by every instance; restartLoader replaces whatever loader holds
     * it.
     */
    private static final int loaderId = generateLoaderId();

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private RelativeLayout networkFailLayout;

    private RelativeLayout loadFailLayout;

    private RelativeLayout noSignUpLayout;

    private RecyclerView.LayoutManager layoutManager;

    private LessonAdapter adapter;

    /**
     * The same instance is passed to the adapter, and its contents are replaced in place with
     * clear/addAll so the adapter keeps seeing them.
     */
    private List<EnrolmentsCourse> courses = new ArrayList<>();

    private int pageSize = 20;

    /**
     * Next page to request: reset to 1 on refresh and incremented after every successful response,
     * even an empty one.
     */
    private int pageIndex = 1;
    private int totalCount;
    private int pageCount;
    /**
     * Set while a load-more request is outstanding so scroll events don't start another.
     */
    private boolean isLoadingMore;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_has_sign_up_lesson;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        initListeners();
        loadCachedTotalCount();
    }

    private void loadCachedTotalCount() {
        // The cache key is the user id followed by "_has_sign_up_fragment"; the value is only read
        // here.
        this.totalCount = TotalCache.getTotal(AssistModule.INSTANCE.getUserState().getUserId() + "_has_sign_up_fragment");
    }

    @Override
    public void onResume() {
        // Both the local list and page 1 are reloaded on every resume, not just the first.
        super.onResume();
        // A load-more request cancelled at pause never calls back, so its flag is cleared here.
        isLoadingMore = false;

        loadCourses();
        loadPage(false);
    }

    @ReceiveEvents(name = "IS_NET_WORK_AVAILABLE")
    private void isNetWorkAvailable() {
        // Builds the adapter if none exists; otherwise canDownload is set to true exactly when no
        // network is connected.
        if (null == adapter) {
            adapter = new LessonAdapter(getActivity(), courses, HasSignUpLessonFragment.this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setCanDownload(!AppUtils.isNetworkConnected(getActivity()));
            adapter.notifyDataSetChanged();
        }
    }

    private void loadCourses() {
        WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId());
        // restartLoader drops any earlier result for this id, so each call re-queries courses
        // whose uid is the current user id.
        getLoaderManager().restartLoader(loaderId, null, new ModelLoader<>(EnrolmentsCourse.class, new ResultCallback<List<EnrolmentsCourse>>() {
            @Override
            public void onResult(final List<EnrolmentsCourse> items) {
                // A null result means nothing was delivered, and the views are left alone.
                if (items == null) {
                    return;
                }

                // An empty result shows the network failure layout only when offline; online, the
                // placeholder choice is left to the server response.
                if (items.isEmpty()){
                    if (!AppUtils.isNetworkConnected(getActivity())) {
                        networkFailLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }else {
                    noSignUpLayout.setVisibility(View.GONE);
                    networkFailLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // With no scheduler given, defer runs markOfflineCourses and showCourses right
                    // away on the calling thread when subscribe is called.
                    Observable.defer(new Func0() {

                        @Override
                        public Observable<List<EnrolmentsCourse>> call() {
                            return buildObservable();
                        }

                        public Observable<List<EnrolmentsCourse>> buildObservable() {
                            return Observable.just(markOfflineCourses(items));
                        }
                    }).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            showCourses((List)o);
                        }

                        public void showCourses(List<EnrolmentsCourse> courses) {
                            HasSignUpLessonFragment.this.courses.clear();

                            HasSignUpLessonFragment.this.courses.addAll(courses);
                            adapter.setCanDownload(!AppUtils.isNetworkConnected(getActivity()));
                            adapter.notifyDataSetChanged();
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            showError((Throwable)o);
                        }

                        // Errors are swallowed; the previous rows stay on screen.
                        public void showError(Throwable e) {

                        }
                    });
                }
            }
        }).setSelection(condition.getClause(), condition.getArgs()));
    }
    /**
     * Flags each course whose id appears in the downloaded ids and never clears a flag. It mutates
     * the given items and returns the same list. For example, ids [3, 7] and courses 3 and 5 flag
     * only course 3. A null or empty id list changes nothing.
     */
    private List<EnrolmentsCourse> markOfflineCourses(List<EnrolmentsCourse> courses){
        List<Long> offlineIds = LocalDownloadHelper.getDownloadedCourseIds();
        if (offlineIds != null&&offlineIds.size()>0){
            for (EnrolmentsCourse course : courses){
                if (offlineIds.contains(course.getCourseId())){
                    course.setHasOffLineCourseResource(true);
                }
            }
        }
        return courses;
    }

    private void loadPage(final boolean isLoadMore) {
        // When offline, the spinner is just stopped and no request is sent.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            setRefreshing(false);
        } else {
            // Rounds up, so 45 courses with a page size of 20 give 3 pages, and 40 give 2.
            if (totalCount % pageSize > 0) {
                pageCount = (totalCount / pageSize) + 1;
            } else {
                pageCount = totalCount / pageSize;
            }
            if (isLoadMore) {
                // Load-more stops while one is loading, at one page or when all pages have been
                // requested. A stale total of 0 also blocks it until a refresh updates the total.
                if (isLoadingMore || pageCount <= 1 || pageIndex > pageCount) {
                    return;
                }
                isLoadingMore = true;
            } else {
                // A refresh always restarts from page 1.
                pageIndex = 1;
            }
            setRefreshing(true);
            postAction(new EnrolmentsRequest(pageSize, pageIndex), new RequestCallback<EnrolmentsCourses>() {
                @Override
                public void onSuccess(com.nd.android.lesson.model.EnrolmentsCourses enrolmentsCourses) {
                    setRefreshing(false);
                    if (isLoadMore) {
                        isLoadingMore = false;
                    }
                    // Pages advance even when a response has no items, so scrolling can move past
                    // a short final page.
                    pageIndex = pageIndex + 1;
                    // An empty response on any page shows the no-sign-up layout.
                    if (enrolmentsCourses == null || enrolmentsCourses.getItems() == null || enrolmentsCourses.getItems().size() <= 0) {
                        noSignUpLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The total changes only on a non-empty response, so an empty reply keeps
                        // the previous page count.
                        totalCount = enrolmentsCourses.getTotalCount();
                        if (noSignUpLayout != null) {
                            noSignUpLayout.setVisibility(View.GONE);
                        }
                    }
                    if (!isLoadMore) {
                        //加载第一页的时候RecyclerView滚到最上方
                        recyclerView.scrollToPosition(0);
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError ex) {
                    setRefreshing(false);
                    if (isLoadMore) {
                        isLoadingMore = false;
                    }
                    showMessage(ex.getMessage());
                    // The failure layout replaces the list only when nothing is shown yet;
                    // otherwise only the message appears.
                    if (courses == null || courses.size() <= 0) {
                        refreshLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.VISIBLE);
                        // Makes the failure layout a retry target through onClick.
                        loadFailLayout.setOnClickListener(HasSignUpLessonFragment.this);
                    }
                }
            });
        }
    }

    private void initListeners() {
        refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);
        networkFailLayout.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // 向下滑动到接近底部时加载下一页
                if (lastItemPosition >= layoutManager.getItemCount() - 5 && dy > 0) {
                    loadPage(true);
                }
            }
        });
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.sr_has_sign_up_lesson);
        recyclerView = (RecyclerView) findView(R.id.rv_has_sign_up_lesson);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        noSignUpLayout = (RelativeLayout) findView(R.id.rl_no_has_sign_up_lesson);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter is created here so it exists before the first loader callback uses it.
        adapter = new LessonAdapter(getActivity(), courses, HasSignUpLessonFragment.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPage(false);
    }

    /**
     * A request to start is dropped if the spinner is already running. The change is applied 50 ms
     * later through a post on the layout, so rapid start and stop calls take effect in the order
     * they were posted.
     */
    public void setRefreshing(final boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshing && refreshLayout.isRefreshing()) {
            return;
        }

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(refreshing);
                }
            }
        }, 50);
    }

    /**
     * Shared by the network failure and load failure layouts. When online it hides both, shows the
     * list and requests page 1; offline it only shows a message.
     */
    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkConnected(this.getActivity())) {
            networkFailLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            loadPage(false);
        } else {
            showMessage(getString(R.string.network_connet_fail));
        }
    }

    /**
     * Opening is blocked only when offline and the course has no downloaded resource; the course
     * id is narrowed to int for the launch.
     */
    @Override
    public void onLessonClick(EnrolmentsCourse course) {
        if (!AppUtils.isNetworkConnected(this.getActivity())&&!course.isHasOffLineCourseResource()){
            showMessage(getString(R.string.no_net_and_no_course));
        }else {
            CourseStudyActivity.launch(getContext(), (int) course.getCourseId(), false);
        }

    }
}
