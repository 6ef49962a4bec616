/*
 * Builds the detail tab of a course or a book as a list of typed rows for DetailAdapter. Which
 * rows appear, and their type codes, depend on whether the host is BookDetailActivity. A
 * JUMP_COURSE_DETAIL event picks a related course by position, asks the server for its status, and
 * opens either the study screen or the course detail screen. updateCourseInfo later swaps the data
 * of the book info row and redraws the list.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.holder.DetailAdapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.dialog.ConcernedDialog;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情-详情
 */
public class CourseDetailSubDetailFragment extends AssistFragment {

    private CourseDetail courseDetail;


    private RecyclerView recyclerView;
    private ProgressBarCircularIndeterminate progressBar;

    private DetailAdapter adapter;
    private List<ListItem> items = new ArrayList<>();
    /**
     * Set in initViews from the host activity's type, and read by buildItems and jumpCourseDetail.
     */
    private boolean isFromBook = false; // 是否从教材详情界面进来(区别于课程)


    public static CourseDetailSubDetailFragment newInstance(CourseDetail courseDetail) {
        CourseDetailSubDetailFragment fragment = new CourseDetailSubDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("course_detail", courseDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail_sub_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This must be set before buildItems, which reads it to choose row types.
        isFromBook = getActivity() instanceof BookDetailActivity;
        readArguments();
        bindViews();
        buildItems();
        setupRecycler();
    }

    private void readArguments() {
        courseDetail = (CourseDetail) getArguments().getSerializable("course_detail");
    }

    private void bindViews() {
        recyclerView = findView(R.id.recyclerView);
        progressBar = findView(R.id.pb_loading);
    }

    /**
     * 拼接数据
     */
    private void buildItems() {
        // List order is display order. For a book with no evaluations, no details or info, and no
        // related lists, the rows are 6, 7, 9; a course with the same data gets 5, 7, 9, 11.
        items.clear();

        // type info
        int type = isFromBook ? 6 : 5;
        items.add(new ListItem(type, courseDetail.getLessonseInfo()));

        // type teachers
        items.add(new ListItem(7, courseDetail.getLessonseInfo().getTeachers()));

        // type overall assessment & assessments
        if (courseDetail.getCourseTotalEvaluate().getEvaluateCount() <= 0) {
            // A count of zero or less gives a placeholder row with data 0 in place of the full
            // evaluation row.
            items.add(new ListItem(9, 0));
        } else {
            items.add(new ListItem(8, courseDetail));
        }

        // type course details
        if (!TextUtils.isEmpty(courseDetail.getLessonseInfo().getDetails())) {
            items.add(new ListItem(10, courseDetail.getLessonseInfo().getDetails()));
        }

        // type aboutAuthor
        if (!isFromBook) {
            items.add(new ListItem(11, 0)); //教材不显示关于作者
        }

        // type course info
        if (!TextUtils.isEmpty(courseDetail.getLessonseInfo().getInfo())) {
            items.add(new ListItem(12, courseDetail.getLessonseInfo().getInfo()));
        }

        // type recommend courses
        if (courseDetail.getLessonseInfo().getRelateCourses() != null &&
                !courseDetail.getLessonseInfo().getRelateCourses().isEmpty()) {
            // Related courses use 14 for a book and 13 for a course, and a book's KT courses below
            // then take 13.
            int relateType = isFromBook ? 14 : 13;
            items.add(new ListItem(relateType, courseDetail.getLessonseInfo().getRelateCourses()));
        }

        // type related KT courses
        if (isFromBook && courseDetail.getLessonseInfo().getRelateKTCourses() != null && !courseDetail.getLessonseInfo().getRelateKTCourses().isEmpty()) {
            items.add(new ListItem(13, courseDetail.getLessonseInfo().getRelateKTCourses()));
        }
    }

    private void setupRecycler() {
        adapter = new DetailAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 跳转课程详情
     */
    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jumpCourseDetail(String key, int position) {
        try {
            CourseRecommended courseRecommended;
            // For a book, position indexes the KT course list; otherwise it indexes the related
            // course list.
            if (isFromBook) {
                courseRecommended = courseDetail.getLessonseInfo().getRelateKTCourses().get(position);
            } else {
                courseRecommended = courseDetail.getLessonseInfo().getRelateCourses().get(position);
            }

            loadCourseAndOpen(courseRecommended.getId(),
                    courseRecommended.getTitle(),
                    courseRecommended.getLogoImgUrl(),
                    null);
        } catch (NullPointerException e) {
            // When a list or the detail is missing, the error is logged and the jump is dropped.
            e.printStackTrace();
        }
    }

    /**
     * 加载课程数据，判断课程是否报名，根据报名与否进行不同页面的跳转
     */
    private void loadCourseAndOpen(final long courseId, final String courseTitle, final String courseImgUrl, final ConcernedDialog concernedDialog) {
        // The spinner stays shown until one of the callbacks hides it.
        progressBar.show();
        final CourseStatusRequest request = new CourseStatusRequest(courseId);
        postAction(request, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                progressBar.hide();
                if (response != null) {
                    // A true response opens the study screen with the id narrowed to int, and
                    // false opens the course detail screen. A null response only hides the
                    // spinner.
                    if (response) {
                        CourseStudyActivity.launch(getContext(), (int) courseId, false);
                    } else {
                        CourseDetailActivityV2.start(getActivity(), courseId, courseTitle);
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

    /**
     * 更新教材信息项的课程信息
     */
    public void updateCourseInfo(CourseInfo info) {
        // Only the first type 6 row is updated. That row exists only for books, so for a course
        // only the redraw happens.
        for (ListItem item : items) {
            if (item.getType() == 6) {
                item.setData(info);
                break;
            }
        }
        // adapter is set in setupRecycler, so this needs initViews to have run.
        adapter.notifyDataSetChanged();
    }
}
