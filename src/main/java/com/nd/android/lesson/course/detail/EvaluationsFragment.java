/*
 * Paged list of one course's evaluations with pull-to-refresh and load-more. Each page holds 20
 * evaluations. Page 1 is fetched on start, on a swipe and on a tap of the failure view, and later
 * pages are fetched when scrolling near the end. Each response adds a type 15 summary row when a
 * total is present and a type 16 row for each evaluation, then redraws the adapter. The loading
 * flag keeps scroll-triggered loads from overlapping.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 课程详情-评论
 */
public class EvaluationsFragment extends AssistFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout failView;
    private EvaluateAdapter adapter;
    private LinearLayoutManager layoutManager;

    private List<ListItem> evaluations = new ArrayList<>();

    private long courseId;
    /**
     * 1-based page index sent with the next request.
     */
    private int page = 1;
    /**
     * Total number of evaluations reported by the server, compared with the loaded rows to decide
     * whether more pages exist.
     */
    private int totalCount;
    /**
     * Set before a scroll-triggered load and cleared in both result callbacks.
     */
    private boolean loading;

    private ImageView backButton;

    public static EvaluationsFragment newInstance() {
        return new EvaluationsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluations;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        readCourseId();
        bindViews();
        setupList();
        setupListeners();
        startRefresh();
    }

    private void readCourseId() {
        // Read from the host activity's intent rather than from fragment arguments, and 0 when
        // absent.
        courseId = getActivity().getIntent().getLongExtra("COURSE_ID", 0);
    }

    private void bindViews() {
        backButton = findView(R.id.btn_back);
        refreshLayout = findView(R.id.srl);
        recyclerView = findView(R.id.recyclerView);
        failView = findView(R.id.rl_network_connet_fail);
    }

    private void setupList() {
        refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EvaluateAdapter(getActivity(), evaluations);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The local totalCount here is the adapter's row count, and the field is reached
                // through EvaluationsFragment.this.
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int totalCount = adapter.getItemCount();
                // A load starts only when scrolling down, within 5 rows of the end, with no load
                // running, and while the loaded evaluations (rows minus the one summary row) are
                // fewer than the server total. With a total of 14 and 15 rows, 14 > 14 is false
                // and nothing loads.
                if (dy > 0 && lastVisiblePosition >= totalCount - 5 && !loading &&
                        EvaluationsFragment.this.totalCount > evaluations.size() - 1) {
                    loading = true;
                    loadNextPage();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failView.setVisibility(View.GONE);
                startRefresh();
            }
        });
    }

    private void loadNextPage() {
        // This assumes one summary row: 21 rows give (21 - 1) / 20 + 1 = 2, so page 2 is
        // requested.
        page = (adapter.getItemCount() - 1) / 20 + 1;
        if (page < 0) {
            page = 0;
        }
        loadEvaluations();
    }

    private void startRefresh() {
        if (!refreshLayout.isRefreshing()) {
            // Posted to the view's queue so that setRefreshing runs after the view has been laid
            // out.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    showRefreshing();
                    reloadFirstPage();
                }
            });
        }
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void reloadFirstPage() {
        page = 1;
        loadEvaluations();
    }

    private void loadEvaluations() {
        // Copied so the callbacks see the page this request asked for, even if page changes before
        // they run.
        final int requestPage = page;
        // defer makes the blocking API call at subscription time on the io thread, and the results
        // come back on the main thread.
        Observable.defer(new Func0<Observable<CourseEvaluatePair>>() {
            @Override
            public Observable<CourseEvaluatePair> call() {
                try {
                    final CourseEvaluatePair courseEvaluatePair =
                            CourseApi.getCourseEvaluateDetail(courseId, requestPage, 20);
                    return Observable.just(courseEvaluatePair);
                } catch (BizException e) {
                    // Wrapping lets a BizException reach the error callback below.
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<CourseEvaluatePair>() {
            @Override
            public void call(CourseEvaluatePair courseEvaluatePair) {
                loading = false;
                hideRefreshing();

                // Only a first-page result replaces the list, and other pages append to it.
                if (requestPage == 1) {
                    evaluations.clear();
                }

                if (courseEvaluatePair.getTotalEvaluate() != null) {
                    totalCount = courseEvaluatePair.getTotalEvaluate().getEvaluateCount();
                    evaluations.add(new ListItem(15, courseEvaluatePair.getTotalEvaluate()));
                }

                if (courseEvaluatePair.getEvaluates() != null) {
                    for (CourseEvaluate courseEvaluate : courseEvaluatePair.getEvaluates().getItems()) {
                        evaluations.add(new ListItem(16, courseEvaluate));
                    }
                }

                adapter.setItems(evaluations);
                adapter.notifyDataSetChanged();

                showContent();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                loading = false;
                hideRefreshing();
                // The failure view appears only when nothing was loaded, so existing rows stay
                // visible after a failed page.
                if (evaluations.isEmpty()) {
                    showError();
                }
            }
        });
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
    }

    private void showError() {
        failView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
