/*
 * Shows a nested list of recommended courses inside one detail-page row. bindItemView finds the
 * RecyclerView. bindData then gives it a vertical LinearLayoutManager, a BookDividerDecoration and
 * a RecommendedCourseAdapter over the given list. Clicks are not handled here: they go out on
 * EventBus as JUMP_COURSE_DETAIL with the item position. bindItemView must run before bindData, or
 * recyclerView is still null when bindData uses it.
 */
package com.nd.android.lesson.course.detail.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.book.all.BookDividerDecoration;
import com.nd.android.lesson.course.classroom.RecommendedCourseAdapter;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.course.mine.OnCourseClickListener;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.hy.android.commons.bus.EventBus;

import java.util.List;

/**
 * 相关课程
 */
public class RecommendedCourseHolder extends BaseViewHolder<List<CourseRecommended>> {

    /**
     * Kept from the constructor because bindData needs it to build the adapter and the layout
     * manager.
     */
    private Context context;

    private RecyclerView recyclerView;
    private RecommendedCourseAdapter adapter;

    public RecommendedCourseHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void bindItemView(View itemView) {
        // bindData relies on this field being set.
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
    }

    @Override
    public void bindData(List<CourseRecommended> data, int position) {
        // A new adapter is built from the given list on every bind.
        adapter = new RecommendedCourseAdapter(context, data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new BookDividerDecoration());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnCourseClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The event carries the clicked item's position, not a course object. A subscriber
                // must resolve the position against the same recommended list.
                EventBus.post("JUMP_COURSE_DETAIL", position);
            }
        });
    }
}
