/*
 * Lists a course's teachers with TeacherAdapter from a list passed in the arguments, or shows the
 * empty view when that list is missing or empty. Inside BookDetailActivity, the empty text is
 * replaced by a no-author message.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

import java.io.Serializable;
import java.util.List;

public class CourseDetailSubTeacherFragment extends AssistFragment {

    private List<Teacher> teachers;

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private TextView noResultText; // 暂无作者信息

    private TeacherAdapter adapter;


    public static CourseDetailSubTeacherFragment newInstance(List<Teacher> teachers) {
        CourseDetailSubTeacherFragment fragment = new CourseDetailSubTeacherFragment();
        Bundle bundle = new Bundle();
        // The cast needs a List that is itself Serializable, such as ArrayList, and other list
        // types fail here.
        bundle.putSerializable("teachers", (Serializable) teachers);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail_sub_teacher;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        readArguments();
        bindViews();
        // In the empty case no adapter is created, and adapter stays null.
        if (teachers == null || teachers.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }  else {
            setupRecycler();
        }
    }

    private void readArguments() {
        // This is an unchecked cast back to the list that newInstance stored.
        teachers = (List<Teacher>) getArguments().getSerializable("teachers");
    }

    private void bindViews() {
        recyclerView = findView(R.id.recyclerView);
        emptyView = findView(R.id.rl_empty);
        // Only the book host overrides the empty-view text, and the course host keeps the layout's
        // text.
        if (getActivity() instanceof BookDetailActivity) {
            noResultText = findView(R.id.tv_paper_select_no_result);
            noResultText.setText("暂无作者信息");
        }
    }

    private void setupRecycler() {
        adapter = new TeacherAdapter(getActivity(), teachers);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }
}
