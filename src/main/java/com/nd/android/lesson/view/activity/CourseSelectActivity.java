/*
 * Shows a two-column, paged grid of recommended courses and books for the coupon id passed in the
 * intent, and opens whichever item is tapped. loadCourses fetches one page at a time. A first
 * load, a pull-to-refresh, a retry or a resume with an empty list replaces the list. Scrolling
 * near the bottom appends to it instead. pageIndex, totalCount and isRequesting are shared between
 * these calls and the asynchronous callbacks. Tapping a course asks the server whether it is
 * already being studied, which picks the study page or the detail page. onResume swaps in a
 * no-network view while offline.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.request.RecommendedCoursesRequest;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.view.adapter.OfficialCourseAdapter;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.layoutmanager.CustomGridLayoutManager;
import com.nd.hy.android.hermes.assist.view.layoutmanager.GridDividerDecoration;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课程页面
 */
public class CourseSelectActivity extends AssistActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OfficialCourseAdapter.OnCourseClickListener {
    /**
     * Scroll threshold: loading more starts once the last visible position is within this many
     * items of the end of the adapter.
     */
    private static final int ITEM_LOAD_COUNT = 10;

    private RecyclerView courseList;
    private TextView titleView;
    private ImageButton backButton;

    @Restore
    private OfficialCourseAdapter adapter;

    private int pageSize = 10;
    /**
     * Next page to request, 1-based. It is advanced only in onSuccess and reset to 1 by every full
     * reload.
     */
    private int pageIndex = 1;
    /**
     * Taken from the last non-empty response and used to derive pageCount; it stays 0 until the
     * first items arrive.
     */
    private int totalCount;
    private int pageCount;
    /**
     * Set just before a page request is posted and cleared in both callbacks. It blocks
     * overlapping load-more calls and the reload in onResume.
     */
    private boolean isRequesting;
    @Restore
    private List<CourseRecommended> dataList;
    private CustomGridLayoutManager layoutManager;
    @Restore
    private int couponId;
    private GridDividerDecoration mItemDecoration;

    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout loadFailView;
    private RelativeLayout networkFailView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_select;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is absent; the value is sent with every page request.
        couponId = getIntent().getIntExtra("COUPON_ID", 0);

        // bindViews must run first because setListeners and setupRecyclerView use the bound views.
        // setupRecyclerView must create dataList and the adapter before loadCourses' callback
        // fills them.
        bindViews();
        setListeners();
        setupRecyclerView();
        loadCourses(false);
    }

    /**
     * 加载可选课程列表
     */
    private void loadCourses(final boolean isLoadMore) {
        // With no network the method does nothing and shows no message; onResume is what shows the
        // network-failure view.
        if (AppUtils.isNetworkConnected(this)) {
            // 根据总数计算总页数
            if (totalCount % pageSize > 0) {
                pageCount = totalCount / pageSize + 1;
            } else {
                pageCount = totalCount / pageSize;
            }

            if (isLoadMore) {
                // Refuses to load more when there is only one page or none, once every page has
                // been requested, or while a request is still pending. This keeps repeated scroll
                // events from requesting past the end or the same page twice.
                if (pageCount <= 1 || pageIndex > pageCount || isRequesting) {
                    return;
                }
            } else {
                // A full reload restarts at page 1. The old items stay on screen until a non-empty
                // response clears them in onSuccess.
                pageIndex = 1;
            }
            setLoading(true);
            isRequesting = true;
            RecommendedCoursesRequest request = new RecommendedCoursesRequest(couponId, pageSize, pageIndex);
            postAction(request, new RequestCallback<CourseRecommendedList>() {
                @Override
                public void onSuccess(CourseRecommendedList courseRecommendedList) {
                    // Advanced even when the page comes back empty. With 25 items, the first load
                    // requests page 1 and moves to 2, and load-more requests pages 2 and 3. That
                    // leaves pageIndex at 4, greater than pageCount 3, so later scroll triggers
                    // return early.
                    pageIndex++;
                    isRequesting = false;
                    setLoading(false);

                    // A null or empty page leaves dataList and totalCount untouched, so a refresh
                    // that returns nothing keeps the old list.
                    if (null != courseRecommendedList && courseRecommendedList.getItems().size() > 0) {
                        totalCount = courseRecommendedList.getTotalCount();
                        // Only a full load clears the list, so a refresh replaces items while
                        // scrolling appends them.
                        if (!isLoadMore) {
                            dataList.clear();
                        }

                        dataList.addAll(courseRecommendedList.getItems());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    isRequesting = false;
                    setLoading(false);
                    showMessage(error.getMessage());
                    // The failure view replaces the list only when nothing has been loaded yet;
                    // otherwise only the message is shown and the existing items stay visible.
                    if (dataList == null || dataList.size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        loadFailView.setVisibility(View.VISIBLE);
                        loadFailView.setOnClickListener(CourseSelectActivity.this);
                    }
                }
            });
        }
    }

    private void setupRecyclerView() {
        layoutManager = new CustomGridLayoutManager(this, 2);
        dataList = new ArrayList<>();
        adapter = new OfficialCourseAdapter(this, dataList, this);
        courseList.setLayoutManager(layoutManager);
        courseList.setAdapter(adapter);

        // The decoration is created once and reused, so it is kept across calls rather than
        // rebuilt.
        if (mItemDecoration == null) {
            mItemDecoration = new GridDividerDecoration(this);
        }
        // 设置item之间的间隔
        courseList.addItemDecoration(mItemDecoration);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        loadFailView.setOnClickListener(this);
        courseList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The manager is cast to LinearLayoutManager for findLastVisibleItemPosition, so
                // whatever manager is set must be of that type.
                RecyclerView.LayoutManager layoutManager = courseList.getLayoutManager();
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // 向下滑动到接近底部时加载下一页
                if (lastVisibleItem >= (totalItemCount - ITEM_LOAD_COUNT) && dy > 0) {
                    loadCourses(true);
                }
            }
        });
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_course);
        courseList = (RecyclerView) findViewById(R.id.rv_course);
        loadFailView = (RelativeLayout) findViewById(R.id.rl_load_fail);
        networkFailView = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);

        refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));

        titleView.setText(getString(R.string.select));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.ib_left) {
            finish();

        } else if (id == R.id.rl_load_fail) {
            // Retrying from the failure view first checks the network; while offline it only shows
            // a message and leaves the failure view in place.
            if (!AppUtils.isNetworkConnected(this)) {
                showMessage(getText(R.string.network_connet_fail));
            } else {
                loadFailView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                loadCourses(false);
            }
        }
    }

    /**
     * The spinner state is posted with a 50 ms delay instead of being set directly. refreshLayout
     * is null-checked both when posting and when the runnable runs.
     */
    public void setLoading(final boolean isLoading) {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(isLoading);
                    }
                }
            }, 50L);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads from page 1; unlike load-more, it is not gated by
        // isRequesting.
        loadCourses(false);
    }

    @Override
    public void onOfficialCourseClick(CourseRecommended courseItem) {
        // 类型为6时按课程处理,否则进入图书详情
        if (courseItem.getType() == 6) {
            // When the item has no cover, null is passed as the cover URL instead of indexing into
            // the empty list.
            enterCourse(courseItem.getId(), courseItem.getTitle(), courseItem.getCoverList().isEmpty() ? null : courseItem.getCoverList().get(0).getUrl());

        } else {
            BookDetailActivity.start(this, courseItem.getId(), courseItem.getTitle());
        }
    }

    /**
     * 若已学习当前课程则进入学习页面,否则进入课程详情.
     */
    private void enterCourse(final long courseId, final String title, String courseUrl) {
        setLoading(true);
        CourseStatusRequest request = new CourseStatusRequest(courseId);
        postAction(request, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                setLoading(false);
                // A null result only hides the spinner and navigates nowhere.
                if (result != null) {
                    if (result) {
                        // 已学习,直接进入课程学习页面
                        int id = (int) courseId;
                        CourseStudyActivity.launch(CourseSelectActivity.this, id, false);

                    } else {
                        // 未学习,进入课程详情页面
                        CourseDetailActivityV2.start(CourseSelectActivity.this, courseId, title);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                setLoading(false);
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs each time the page returns to the front, so the list is hidden behind the
        // network view while offline and restored once connected.
        if (!AppUtils.isNetworkConnected(this)) {
            networkFailView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);

        } else {
            if (networkFailView.getVisibility() == View.VISIBLE) {
                networkFailView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
            // An automatic reload happens only when no items are held and no request is pending,
            // for example after a failed first load or a start while offline.
            if (dataList.size() <= 0 && !isRequesting) {
                loadCourses(false);
            }
        }
    }
}
