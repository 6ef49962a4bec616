/*
 * Shows a two-column grid of recommended courses for an app type and title taken from a bundle,
 * paging them in through CourseRecommendedRequest. Swipe-to-refresh reloads from page 1, and
 * scrolling near the end loads the next page. Both paths share pageIndex, totalCount, pageCount
 * and the isLoading flag. Network-failure and load-failure layouts replace the refresh layout, and
 * tapping either one retries a full load. Tapping a course asks CourseStatusRequest whether the
 * user is enrolled, then opens the study screen or the detail screen.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.request.CourseRecommendedRequest;
import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.view.adapter.OfficialCourseAdapter;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.layoutmanager.CustomGridLayoutManager;
import com.nd.hy.android.hermes.assist.view.layoutmanager.GridDividerDecoration;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示课程列表
 */
public class AllOtherLessonActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OfficialCourseAdapter.OnCourseClickListener{
    @Restore
    private List<CourseRecommended> courseList = new ArrayList<CourseRecommended>();
    /**
     * Built on courseList; loads only clear and append to that list and then notify this adapter.
     */
    private OfficialCourseAdapter adapter;
    private CustomGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    @Restore
    private String title;
    //当前app类型
    @Restore
    private int appType;
    @Restore
    Bundle bundle;
    private int pageSize = 10;
    /**
     * One-based number of the next page to request; it advances after every successful response,
     * including empty ones.
     */
    private int pageIndex = 1;
    private boolean isLoading = false;
    private int pageCount;
    //课程总数
    private int totalCount;
    private RelativeLayout networkFailLayout;
    private RelativeLayout loadFailLayout;
    @Override protected int getLayoutId() {
        return R.layout.activity_all_other_lesson;
    }
    @Override protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Only falls back to the intent extra when no bundle is already set. The bundle must carry
        // APP_TYPE and ALL_OTHER_COURSE_TITLE, because the title lookup calls toString on the
        // stored value.
        if (null == bundle) {
            bundle=getIntent().getBundleExtra("ALL_OTHER_COURSE_TITLE_BUNDLE");
        }
        appType = bundle.getInt("APP_TYPE");
        title = bundle.get("ALL_OTHER_COURSE_TITLE").toString();
        setHeaderTitle(title);
        initViews();
        initListeners();
        adapter = new OfficialCourseAdapter(this,courseList,this);
        // Two columns, so a 10-item page fills five rows.
        layoutManager = new CustomGridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new GridDividerDecoration(this));

        recyclerView.setAdapter(adapter);

    }

    @Override protected void onResume() {
        super.onResume();
        // Checked on every resume. The first load only happens while the list is empty, so
        // returning from a course screen keeps the loaded pages.
        if(!AppUtils.isNetworkConnected(this)){
            networkFailLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }else{
            networkFailLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            if(courseList.size()<=0){
                loadCourses(false);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews(){
        refreshLayout = findView(R.id.sr_all_other);
        recyclerView = findView(R.id.rv_all_other_course);
        loadFailLayout = findView(R.id.rl_load_fail);
        networkFailLayout= findView(R.id.rl_network_connet_fail);
        refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));
    }

    /**
     * 初始化监听器
     */
    private void initListeners(){
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                        // The cast requires the grid layout manager set in afterCreate to be a
                        // LinearLayoutManager subtype.
                        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();
                        // Fires on each downward scroll event once the last visible position is
                        // within 10 of the end, for example position 10 or more with 20 items. The
                        // isLoading guard in loadCourses keeps these repeated calls from starting
                        // duplicate requests.
                        if (lastVisibleItemPosition >= layoutManager.getItemCount() -10
                                && dy > 0) {
                            loadCourses(true);
                        }
                    }
                });
        networkFailLayout.setOnClickListener(this);
    }

    private void loadCourses(final boolean isLoadMore){

        // When offline this does nothing: no spinner, no toast and no failure layout.
        if(AppUtils.isNetworkConnected(this)) {
            // This is the ceiling of totalCount / pageSize. For 25 courses, 25 % 10 = 5, so there
            // are 3 pages. For 20 courses there are 2 pages, and for 0 courses there are 0.
            if(totalCount%pageSize > 0){
                pageCount = totalCount/pageSize + 1;
            }else{
                pageCount = totalCount/pageSize;
            }
            if(isLoadMore){
                // Load-more stops while a request is pending, when everything fits on one page or
                // when every page has been fetched; a full reload restarts from page 1.
                if(isLoading || pageCount<=1 || pageIndex>pageCount)return;
            }else{
                pageIndex = 1;
            }
            setRefreshing(true);
            // Set before posting and cleared in both callbacks, so only one page request runs at a
            // time through the load-more path.
            isLoading = true;
            postAction(new CourseRecommendedRequest(pageSize, pageIndex,appType), new RequestCallback<CourseRecommendedList>() {
                @Override
                public void onSuccess(CourseRecommendedList model) {
                    // After a reload fetches page 1, this makes pageIndex 2, so the next load-more
                    // asks for page 2.
                    pageIndex++;
                    isLoading = false;
                    setRefreshing(false);
                    // A null or empty response leaves the list and totalCount untouched, so a
                    // refresh that returns nothing keeps the old items on screen.
                    if (null == model || null == model.getItems() || model.getItems().size() <= 0) {
                        return;
                    }else{
                        totalCount = model.getTotalCount();
                        // On a refresh the old items are cleared only once new data has arrived,
                        // so the grid never shows empty in between.
                        if(!isLoadMore){
                            courseList.clear();
                        }
                        courseList.addAll(model.getItems());
                        adapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void onFail(RequestError error) {
                    isLoading = false;
                    setRefreshing(false);
                    showToast((CharSequence) error.getMessage());
                    // The failure layout appears only when there is nothing to show. Otherwise the
                    // toast is the only feedback. Tapping the layout reaches onClick, which
                    // retries.
                    if((courseList == null || courseList.size()==0)){
                        refreshLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.VISIBLE);
                        loadFailLayout.setOnClickListener(AllOtherLessonActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        loadCourses(false);
    }

    /**
     * The change is applied 50 ms later on the UI thread through the view's message queue. Because
     * every call uses the same delay, the calls take effect in the order they were made.
     */
    public void setRefreshing(final boolean refreshing) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        // Shared by the network-failure and load-failure layouts. Offline, it only shows a toast.
        // Online, it hides both layouts and reloads from page 1.
        if(!AppUtils.isNetworkConnected(this)) {
            showToast(getText(R.string.network_connet_fail));
        }else{//网络连接成功
            networkFailLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            loadCourses(false);
        }
    }

    @Override
    public void onOfficialCourseClick(CourseRecommended course) {
        // An empty cover list passes a null cover URL.
        openCourse(course.getId(), course.getTitle(), course.getCoverList().isEmpty() ? null : course.getCoverList().get(0).getUrl());
    }

    /**
     * Shows the refresh spinner while the server is asked whether the user is already in this
     * course.
     */
    private void openCourse(final long courseId, final String title, String coverUrl) {
        setRefreshing(true);
        CourseStatusRequest request = new CourseStatusRequest(courseId);
        postAction(request, new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isInCourse) {
                setRefreshing(false);
                // A null answer just stops the spinner and opens nothing.
                if (isInCourse == null)
                    return;

                if(isInCourse) {
                    // CourseStudyActivity.launch takes the id as an int, so courseId is cast down.
                    CourseStudyActivity.launch(AllOtherLessonActivity.this,(int)courseId, false);
                } else {
                    // A user who is not enrolled is sent to the detail screen with the id and
                    // title as extras.
                    Intent intent = new Intent(AllOtherLessonActivity.this, CourseDetailActivity.class);
                    intent.putExtra("COURSE_ID", courseId);
                    intent.putExtra("COURSE_TITLE", title);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(RequestError e) {
                setRefreshing(false);
                showToast((CharSequence) e.getMessage());
            }
        });
    }
}
