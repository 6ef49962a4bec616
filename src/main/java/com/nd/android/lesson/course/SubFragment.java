/*
 * Base for a course tab's list screen: it reads the course type from arguments, binds views, lets
 * the subclass build its adapter and load pages, and drives refresh, paging and the ad banner.
 * initViews fixes the setup order, and refreshData starts the first load. Subclasses supply paging
 * through getNextPage and getMaxPage and fetch items in loadData, reading page to know which page
 * to request. The outer NestedScrollView does the scrolling, so near-bottom detection runs from
 * its scroll callback rather than from the list.
 */
package com.nd.android.lesson.course;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.course.book.all.BookDividerDecoration;
import com.nd.android.lesson.course.book.all.BookListFragment;
import com.nd.android.lesson.course.classroom.LessonListSubFragment;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.model.CourseType;
import com.nd.android.lesson.service.api.facade.AdvertisementApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.ad.AdData;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.listener.JumpCourseDetailsListener;
import com.nd.hy.android.hermes.assist.listener.AdClickListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class SubFragment extends AssistFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;
    protected TextView titleView;
    protected RelativeLayout emptyView;
    protected RelativeLayout headerView;
    protected AdView adView;
    protected CourseType courseType;
    /**
     * Page that loadData should fetch; every reload sets it back to 1, and loadNextPage moves it
     * forward.
     */
    protected int page = 1;
    /**
     * Set when a next-page load starts; nothing in this class clears it, so another page is
     * requested only after it is reset elsewhere.
     */
    protected boolean loadingMore;
    protected int totalCount;
    /**
     * True only for the type named by the "all" string with app type 0, and only then does
     * refreshData fetch the ad banner.
     */
    protected boolean isAllCourse;
    private ProgressBarCircularIndeterminate progressBar;

    protected abstract int getMaxPage();

    protected abstract void setupAdapter();

    protected abstract void loadData();

    protected abstract int getNextPage();

    private SwipeRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private RelativeLayout networkErrorView;
    private LinearLayoutManager layoutManager;
    /**
     * Counts results since the last reset; both counts must be exactly two before the empty or
     * error panel appears.
     */
    private int adLoadCount = 0;
    private int adEmptyCount = 0;
    /**
     * Ad position used by loadAd: -1 until the first fetch, then 8 or 25.
     */
    protected int adType = -1;

    /**
     * Tab index 0 gives the lesson list and any other index the book list; the course type travels
     * in the arguments so loadCourseType can read it back.
     */
    public static SubFragment newInstance(CourseType courseType, int tabIndex) {
        SubFragment subFragment;

        if (tabIndex == 0) {
            subFragment = new LessonListSubFragment();
        } else {
            subFragment = new BookListFragment();
        }

        Bundle arguments = new Bundle();
        arguments.putSerializable("course_type", courseType);
        subFragment.setArguments(arguments);

        return subFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_list_sub;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loadCourseType();
        checkAllCourse();
        bindViews();
        setupAdapter();
        setListeners();
        refreshData();
    }

    private void loadCourseType() {
        Bundle arguments = getArguments();
        // Relies on the arguments bundle written by newInstance.
        courseType = (CourseType) arguments.getSerializable("course_type");
    }

    private void checkAllCourse() {
        if (courseType != null) {
            // The match depends on the type name using exactly the localized "all" text.
            if (getString(R.string.all).equals(courseType.getTypeName())) {
                if (courseType.getAppType() == 0) {
                    isAllCourse = true;
                }
            }
        }
    }

    private void bindViews() {
        refreshLayout = findView(R.id.srl);
        scrollView = findView(R.id.scrollView);
        recyclerView = findView(R.id.recyclerView);
        titleView = findView(R.id.tv_header_title);
        emptyView = findView(R.id.rl_empty);
        networkErrorView = findView(R.id.rl_network_connet_fail);
        headerView = findView(R.id.rl_header);
        adView = findView(R.id.ad);
        progressBar = findView(R.id.pb_loading);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        scrollView.setNestedScrollingEnabled(true);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // layoutManager is assigned in setupRecyclerView, so setupAdapter must have called
                // it before the first scroll event.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Loading starts five items before the position getNextPage returns: if it returns
                // 20, reaching item 15 requests the next page.
                int nextPageItemPosition = getNextPage() - 5;

                // Only scrolling toward the end of the content, where scrollY grows, can trigger
                // paging.
                if ((scrollY - oldScrollY) > 0) { // 向上滑动
                    // totalCount must exceed getMaxPage, and loadingMore blocks a second request
                    // while one is in flight.
                    if (lastVisibleItemPosition >= nextPageItemPosition && !loadingMore && totalCount > getMaxPage()) {
                        loadingMore = true;
                        loadNextPage();
                    }
                }
            }
        });

        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the error panel first lets the refresh spinner and new results show in
                // its place.
                networkErrorView.setVisibility(View.GONE);
                refreshData();
            }
        });

        adView.setiJump2CourseDetailsListener(new JumpCourseDetailsListener() {
            @Override
            public void jumpToCourseDetails(long courseId, String title, String source, AdClickListener target) {
                openCourseDetail(courseId, title, source, target);
            }
        });
    }

    /**
     * Asks whether the course is activated before choosing a screen: an activated course opens the
     * study screen with the id narrowed to int, any other opens the detail screen, and a null
     * answer only hides the progress bar. On failure the request error's message is shown.
     */
    protected void openCourseDetail(final long courseId, final String title, final String source, final AdClickListener target) {
        progressBar.show();
        postAction(new CourseStatusRequest(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isActivated) {
                progressBar.hide();
                if (isActivated != null) {
                    if (isActivated) {
                        CourseStudyActivity.launch(getContext(), (int) courseId, false);
                    } else {
                        CourseDetailActivityV2.start(getActivity(), courseId, title);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                progressBar.hide();
                showMessage(error.getMessage());
            }
        });
    }

    protected void setupRecyclerView(RecyclerView.Adapter adapter) {
        refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow)); // 进度条颜色
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg)); // 进度条背景颜色
        // Vertical scrolling is turned off on the list so the enclosing NestedScrollView scrolls
        // it; nested scrolling on the list is disabled below for the same reason.
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BookDividerDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void loadNextPage() {
        // getNextPage may return less than 1; such values are clamped, so 0 becomes page 1.
        page = getNextPage();

        if (page < 1) {
            page = 1;
        }

        loadData();
    }

    /**
     * Resets paging and the ad counters before loadData, so counts from an earlier round cannot
     * trigger the empty or error panel.
     */
    protected void reload() {
        page = 1;
        resetAdCounts();
        loadData();
    }

    protected void refreshData() {
        // Skipped while a refresh is already showing, so taps and setup do not stack duplicate
        // reloads.
        if (!refreshLayout.isRefreshing()) {
            // Posting defers the work to the UI thread's queue, so it runs after initViews has
            // returned.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    showRefreshing();

                    reload();
                    if (isAllCourse) {
                        loadAd();
                    }
                }
            });
        }
    }

    protected void incrementAdLoadCount() {
        adLoadCount++;
    }

    protected boolean isAdLoadCountReached() {
        // Uses ==, so a third increment passes two and no longer counts as reached.
        return adLoadCount == 2;
    }

    protected void incrementAdEmptyCount() {
        adEmptyCount++;
    }

    protected boolean isAdEmptyCountReached() {
        return adEmptyCount == 2;
    }

    /**
     * Lessons request ad type 8, books ad type 25; the type is also stored in the AdData.
     */
    protected void loadAd() {
        // 读取广告
        if (this instanceof LessonListSubFragment) {
            adType = 8;
        } else {
            adType = 25;
        }

        // The fetch runs on the io scheduler and results arrive on the main thread, since both
        // callbacks change views.
        AdvertisementApi.fetchAdvertisementRx(adType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<Advertisement>>() {

                    @Override
                    public void call(BaseEntry<Advertisement> result) {
                        incrementAdLoadCount();

                        Advertisement advertisement = result.getData();
                        if (advertisement != null && advertisement.getItems() != null && !advertisement.getItems().isEmpty()) {
                            AdData adData = new AdData();
                            // The banner keeps the same position value that was requested.
                            adData.position = adType;
                            adData.showClose = true;
                            adData.items = advertisement.getItems();
                            adData.selectedDot = R.attr.ic_ad__lesson_point_selected;
                            adData.ratio = 0.4375f;
                            adData.height = DeviceUtil.getScreenSize(getActivity())[0];
                            adView.setData(adData);
                            adView.setVisibility(View.VISIBLE);
                        } else {
                            incrementAdEmptyCount();
                            // A single empty fetch after a reset brings each count only to 1, so
                            // the empty view needs a second increment of both counts since that
                            // reset.
                            if (isAdEmptyCountReached() && isAdLoadCountReached()) {
                                showEmptyView();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure counts as both a finished load and an empty result, and ends
                        // in the network error panel rather than the empty view.
                        incrementAdLoadCount();
                        incrementAdEmptyCount();

                        if (isAdEmptyCountReached() && isAdLoadCountReached()) {
                            showNetworkError();
                        }
                    }
                });
    }

    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    protected void showNetworkError() {
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    protected void showContent() {
        // Acts only while the list is hidden, so repeated calls during paging change nothing;
        // unlike the other panel methods it also reveals the header.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    protected void resetAdCounts() {
        adLoadCount = 0;
        adEmptyCount = 0;
    }

    /**
     * Swipe-to-refresh only reloads the list; unlike refreshData it never fetches the ad again.
     */
    @Override
    public void onRefresh() {
        reload();
    }

    protected void showLoading() {
        progressBar.show();
    }

    protected void hideLoading() {
        progressBar.hide();
    }

    protected void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    protected void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }
}
