/*
 * Shows a course's details as a `RecyclerView` list. It prefers the `CourseInfo` returned by
 * `StudyDataManager` and requests a `SimpleCourse` over the network only when that is null. Both
 * paths flatten into the same item order in `displayItems`. The loading bar and the failure layout
 * are looked up in the host activity rather than in this fragment's own view. Tapping the failure
 * layout hides it and runs the same load again.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.SimpleCourse;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.request.SimpleCourseRequest;
import com.nd.android.lesson.view.adapter.CourseInfoAdapter;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;

/**
 * 课程详情
 */
public class CourseDetailFragment extends BaseFragment implements View.OnClickListener {
    @Restore("course_id")
    long courseId; // 课程id

    ProgressBarCircularIndeterminate loadingBar; // 加载进度
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private CourseInfoAdapter adapter;
    RelativeLayout networkFailLayout;

    private ArrayList<Object> displayItems = new ArrayList<>(); // 显示的内容

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initViews();
        loadCourse();
    }

    private void loadCourse() {
        // A non-null stored course is shown at once, with no loading bar and no request.
        CourseInfo course = StudyDataManager.loadCourseInfo(courseId);
        if (course != null) {
            showCourseInfo(course);
        } else {
            loadingBar.show();
            postAction(new SimpleCourseRequest(courseId), new RequestCallback<SimpleCourse>() {
                @Override
                public void onSuccess(SimpleCourse result) {
                    // The list is filled before the error layout is hidden and the list made
                    // visible.
                    showSimpleCourse(result);
                    showNetworkError(false);
                    loadingBar.hide();
                }

                @Override
                public void onFail(RequestError error) {
                    loadingBar.hide();
                    showNetworkError(true);
                }
            });
        }
    }

    /**
     * Item order: the course object when its details are non-empty, then a `relate_info` heading
     * followed by the info text, then a `teacher_intro` heading followed by each teacher. Empty
     * sections are left out; e.g. no details, some info and 2 teachers give 5 items.
     */
    public void showCourseInfo(CourseInfo courseInfo) {
        displayItems.clear();
        if (!TextUtils.isEmpty(courseInfo.getDetails())) {
            displayItems.add(courseInfo);
        }

        if (!TextUtils.isEmpty(courseInfo.getInfo())) {
            displayItems.add(getString(R.string.relate_info));
            displayItems.add(courseInfo.getInfo());
        }

        if (courseInfo.getTeachers() != null && courseInfo.getTeachers().size() > 0) {
            displayItems.add(getString(R.string.teacher_intro));
            displayItems.addAll(courseInfo.getTeachers());
        }

        setupAdapter();
    }

    /**
     * Builds the same item layout as `showCourseInfo`, from the network model.
     */
    public void showSimpleCourse(SimpleCourse courseInfo) {
        displayItems.clear();
        if (!TextUtils.isEmpty(courseInfo.getDetails())) {
            displayItems.add(courseInfo);
        }

        if (!TextUtils.isEmpty(courseInfo.getInfo())) {
            displayItems.add(getString(R.string.relate_info));
            displayItems.add(courseInfo.getInfo());
        }

        if (courseInfo.getTeachers() != null && courseInfo.getTeachers().size() > 0) {
            displayItems.add(getString(R.string.teacher_intro));
            displayItems.addAll(courseInfo.getTeachers());
        }

        setupAdapter();
    }

    private void setupAdapter() {
        // A new adapter is created on every call and replaces the previous one.
        adapter = new CourseInfoAdapter(getActivity(), displayItems);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        // These two views come from the activity's layout, so that layout must contain both ids;
        // otherwise `setOnClickListener` below fails on null.
        loadingBar = (ProgressBarCircularIndeterminate) getActivity().findViewById(R.id.pb_loading);
        networkFailLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_network_connet_fail);
        networkFailLayout.setOnClickListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    // 是否显示网络加载错误提示
    private void showNetworkError(boolean isShow) {
        if (isShow) {
            networkFailLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else  {
            networkFailLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_network_connet_fail == id) {
            // 网络连接错误，重新拉取数据
            networkFailLayout.setVisibility(View.GONE);
            loadCourse();
        }

    }
}
