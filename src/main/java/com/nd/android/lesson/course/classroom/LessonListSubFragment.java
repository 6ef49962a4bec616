/*
 * Lists recommended courses for one course type, 20 per request, filtered by area, live type and
 * sort order held in FilterState. View setup reads the current filter into three index fields,
 * shows its label, installs the adapter and wires the filter button and item clicks. A filter
 * chosen in the dialog, or found changed when the page becomes visible, is copied into the fields
 * and triggers a refresh. Each load asks CourseApi for the current page and, on the main thread,
 * replaces the list for page 1 or appends later pages.
 */
package com.nd.android.lesson.course.classroom;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.SubFragment;
import com.nd.android.lesson.course.mine.OnCourseClickListener;
import com.nd.android.lesson.course.preference.FilterState;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistSession;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 课程列表
 */
public class LessonListSubFragment extends SubFragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView examTypeView;

    /**
     * Backing list shared with the adapter; page 1 results replace it and later pages are
     * appended.
     */
    private List<CourseRecommended> recommendedCourses = new ArrayList<>();
    private RecommendedCourseAdapter adapter;

    /**
     * Indexes into the area, type and sort choices, copied from FilterState; comparing them with
     * FilterState tells whether the filter changed since the last load.
     */
    private int areaIndex;
    private int liveIndex;
    private int orderIndex;


    @Override
    protected void initViews(Bundle instance) {
        super.initViews(instance);
        examTypeView = (TextView) findView(R.id.tv_exam_type);
        examTypeView.setVisibility(View.VISIBLE);
        loadCourseType();
        // adapter is assigned only in setupAdapter, which must have run by now, since both this
        // call and bindViews use it.
        setupRecyclerView(adapter);
        bindViews();
    }

    @Override
    protected void setupAdapter() {
        adapter = new RecommendedCourseAdapter(getActivity(), recommendedCourses);
    }

    @Override
    protected int getMaxPage() {
        return recommendedCourses.size();
    }

    private void loadCourseType() {
        checkAllCourse();
        examTypeView.setText(FilterState.buildLabel());
    }

    private void checkAllCourse() {
        areaIndex = FilterState.getSelectedArea();
        liveIndex = FilterState.getSelectedType();
        orderIndex = FilterState.getSelectedSort();
    }

    private void bindViews() {
        examTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.show(getFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                            @Override
                            public DialogFragment create() {
                                return createSelectDialog();
                            }

                            public SelectCourseDialogFragment createSelectDialog() {
                                SelectCourseDialogFragment infoDialog = SelectCourseDialogFragment.newInstance();
                                infoDialog.setListener(new SelectCourseDialogFragment.OnCourseSelectedListener() {
                                    @Override
                                    public void onSelected(int areaValue,int liveValue,int orderValue) {
                                        // FilterState is written first; setListeners then compares
                                        // it with the fields and refreshes only if a value
                                        // differs, so confirming the same choice does nothing.
                                        FilterState.setSelectedArea(areaValue);
                                        FilterState.setSelectedType(liveValue);
                                        FilterState.setSelectedSort(orderValue);
                                        setListeners();
                                    }
                                });
                                return infoDialog;
                            }
                        },"SelectCourseDialogFragment"
                );
            }
        });
        adapter.setItemClickListener(new OnCourseClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside the loaded list are ignored instead of failing in get.
                if (position >= recommendedCourses.size() || position < 0) {
                    return;
                }
                CourseRecommended course = recommendedCourses.get(position);
                openCourseDetail(course.getId(), course.getTitle(),course.getLogoImgUrl(),null);
            }
        });
    }

    private void setListeners() {
        // examTypeView is null until initViews runs, and the pager can call setUserVisibleHint
        // before that.
        if (examTypeView != null) {
            if (FilterState.hasChanged(areaIndex,liveIndex,orderIndex)) {
                checkAllCourse();
                examTypeView.setText(FilterState.buildLabel());
                refreshData();
            }
        }
    }

    @Override
    protected void loadData() {
        loadNextPage();
    }

    @Override
    protected int getNextPage() {
        // Derived from the item count with the page size of 20: 0 items gives page 1, 40 gives
        // page 3, and a short page ending at 45 also gives 3.
        return adapter.getItemCount() / 20 + 1;
    }

    private void loadNextPage() {
        int appFilter = this.courseType.getAppType();
        // For the all-course page the type filter is sent as -1 instead of the type's app type.
        if (isAllCourse) {
            appFilter = -1;
        }
        CourseApi.getCourseRecommendedPage(AssistSession.getInstance().getStatus(),
                page,
                20,
                appFilter,
                FilterState.getAreaName(areaIndex),
                liveIndex,
                orderIndex
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object item) {
                        onLoaded((CourseRecommendedList) item);
                    }

                    public void onLoaded(CourseRecommendedList courses) {
                        incrementAdLoadCount();
                        loadingMore = false;
                        hideRefreshing();
                        // A first-page result replaces earlier results instead of adding to them.
                        if (page == 1) {
                            recommendedCourses.clear();
                        }
                        totalCount = courses.getTotalCount();
                        // An empty result shows the empty view at once for a single type; for the
                        // all-course page it waits until both counters are reached and otherwise
                        // just redraws the current list.
                        if (totalCount == 0) {
                            incrementAdEmptyCount();
                            if (!isAllCourse) {
                                showEmptyView();
                            } else if (isAdLoadCountReached() && isAdEmptyCountReached()) {
                                showEmptyView();
                            } else {
                                adapter.setCourses(recommendedCourses);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Items are appended, so later pages extend the list; the adapter is
                            // handed the same list again before redrawing.
                            recommendedCourses.addAll(courses.getItems());
                            adapter.setCourses(recommendedCourses);
                            adapter.notifyDataSetChanged();
                            showContent();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object item) {
                        onLoadError((Throwable) item);
                    }

                    public void onLoadError(Throwable error) {
                        incrementAdLoadCount();
                        incrementAdEmptyCount();
                        loadingMore = false;
                        hideRefreshing();
                        showMessage(error.getMessage());
                        // The error view is used only when nothing is loaded, so a failed later
                        // page keeps the shown courses; the all-course page follows the same
                        // counter rule as empty results.
                        if (recommendedCourses.isEmpty()) {
                            if (!isAllCourse) {
                                showNetworkError();
                            } else if (isAdLoadCountReached() && isAdEmptyCountReached()) {
                                showNetworkError();
                            }
                        }
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it picks up a filter changed from another page, since
        // FilterState is read through static calls shared by all instances.
        if (isVisibleToUser) {
            setListeners();
        }
    }
}
