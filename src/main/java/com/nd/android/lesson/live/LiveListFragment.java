/*
 * Shows upcoming live course schedules in a list grouped under date headers, with pull-to-refresh
 * and paging on scroll. loadSchedules requests page pageIndex on an IO thread and handles it on
 * the main thread. It appends the entries to schedules and builds header and item rows, using
 * dates so that each date gets only one header across pages. Page 1 replaces the adapter rows and
 * later pages append to them. Tapping a row asks the server whether the user has joined that
 * course, then opens either the study page or the detail page.
 */
package com.nd.android.lesson.live;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.classroom.LessonListActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.OnCourseClickListener;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.android.lesson.course.detail.ListItem;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.live.LiveListener;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBarCircularIndeterminate loadingBar;
    private TextView lessonEntry;
    private LiveScheduleAdapter adapter;
    /**
     * Set only by the scroll listener and cleared when any response arrives, so the scroll
     * listener does not start a second load while one is pending.
     */
    private boolean loading;
    private int pageSize = 20;
    /**
     * One-based number of the next page to request. It grows only after a non-empty page arrives
     * and drops back to 1 on refresh.
     */
    private int pageIndex = 1;

    /**
     * Dates that already have a header row. The list is kept across pages, so a date that runs on
     * from one page into the next gets no second header.
     */
    List<String> dates = new ArrayList<>();
    /**
     * Every schedule received since the last reset. Its size decides whether more pages may exist.
     */
    List<LiveCourseSchedules> schedules = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setHeaderTitle("直播课预告");
        initViews();
        bindListeners();
        // The first page loads as soon as the views and listeners are ready.
        loadSchedules();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        lessonEntry.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) LiveListFragment.this.recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                // Load the next page near the end of the list, but only while the pages received so far were full
                if(dy > 0) {
                    // Example with pageSize 20: after 40 entries, 40 % 20 is 0, so the next page
                    // may load. After 35 entries, 15 remains, so the last page was short and
                    // paging stops. totalItemCount includes header rows.
                    if (lastVisibleItem >= totalItemCount - 5 && !loading && schedules.size() % pageSize == 0) {
                        LiveListFragment.this.loading = true;
                        loadSchedules();
                    }
                }
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_live);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_live);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        lessonEntry = (TextView) findView(R.id.tv_delete);
        lessonEntry.setText(R.string.lesson);

        refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));
    }

    private void loadSchedules() {
        // A request for page 1 means a refresh, so the collected dates and schedules are cleared
        // before the new data arrives.
        if (pageIndex == 1 && !dates.isEmpty()) {
            dates.clear();
            schedules.clear();
        }
        showRefreshing(true);

        CourseApi.getLiveCourseSchedules(AssistSession.getInstance().getStatus(), true, true, pageSize, pageIndex)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object result) {
                List<LiveCourseSchedules> liveCourseSchedulesList = (List<LiveCourseSchedules>) result;
                // The guard and the spinner are reset before the result is checked, so an empty
                // page also ends the loading state.
                loading = false;
                showRefreshing(false);
                if (liveCourseSchedulesList != null && liveCourseSchedulesList.size() > 0) {
                    schedules.addAll(liveCourseSchedulesList);
                    // A date header goes before the first schedule of each new date
                    List<ListItem> items = new ArrayList<>();
                    for(LiveCourseSchedules live : liveCourseSchedulesList) {
                        if (!dates.contains(live.getLiveDate())) {
                            dates.add(live.getLiveDate());
                            items.add(new ListItem(LiveScheduleAdapter.TYPE_HEADER, live.getLiveDate()));
                        }
                        items.add(new ListItem(LiveScheduleAdapter.TYPE_ITEM, live));
                    }

                    // The adapter is created only when the first non-empty page arrives. The click
                    // listener is attached once, at that point.
                    if (adapter == null) {
                        adapter = new LiveScheduleAdapter(items, getActivity());
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        adapter.setOnItemClickListener(new OnCourseClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                ListItem listItem = adapter.getItem(position);
                                // Only item rows register a click handler in the adapter, so the
                                // clicked row always holds a LiveCourseSchedules.
                                LiveCourseSchedules live = (LiveCourseSchedules) listItem.getData();
                                openLiveCourse(live.getCourseId(), live.getTitle(), null, null);
                            }
                        });
                    }

                    // On page 1 the adapter takes this list as its row list. Later pages are added
                    // to that same list through appendItems.
                    if (pageIndex == 1) {
                        adapter.setItems(items);
                    } else {
                        adapter.appendItems(items);
                    }
                    pageIndex = pageIndex + 1;
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object error) {
                Throwable throwable = (Throwable) error;
                loading = false;
                showRefreshing(false);
                showMessage(throwable.getMessage());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmen_live_list;
    }

    public void showRefreshing(final boolean refreshing) {
        refreshLayout.postDelayed(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50L);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes loadSchedules clear what it has collected and replace the rows
        // instead of appending.
        pageIndex = 1;
        loadSchedules();
    }

    /**
     * The progress bar stays visible until the status request answers. A null answer only hides
     * the bar.
     */
    private void openLiveCourse(final long courseId, final String title, String courseLogo, final LiveListener liveListener) {
        loadingBar.show();

        postAction(new CourseStatusRequest(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isJoined) {
                loadingBar.hide();
                if (isJoined != null) {
                    if (isJoined) {
                        // True means the user has joined, so the study page opens. False opens the
                        // detail page instead.
                        CourseStudyActivity.launch(getContext(), (int) courseId, false);
                    } else {
                        CourseDetailActivityV2.start(getActivity(), courseId, title);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                loadingBar.hide();
                showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any click routed here opens the lesson list. Only the lesson entry text registers this
        // listener.
        LessonListActivity.start(getActivity());
    }
}
