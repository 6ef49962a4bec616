/*
 * Shows recommended books in a nested RecyclerView. Each bindData builds a new BookListAdapter for
 * the given CourseRecommended list and installs it with a vertical LinearLayoutManager and a
 * BookDividerDecoration. Tapping a book starts BookDetailActivity with that book's id and title,
 * using the Context passed to the constructor.
 */
package com.nd.android.lesson.course.detail.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.book.all.BookDividerDecoration;
import com.nd.android.lesson.course.book.all.BookListAdapter;
import com.nd.android.lesson.course.book.all.OnBookClickListener;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.model.CourseRecommended;

import java.util.List;

public class RecommendedHolder extends BaseViewHolder<List<CourseRecommended>>{

    private RecyclerView recyclerView;
    private BookListAdapter bookAdapter;
    private Context context;

    public RecommendedHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void bindItemView(View itemView) {
        recyclerView = findView(this.itemView, R.id.recyclerView);
    }

    @Override
    public void bindData(List<CourseRecommended> courseRecommendeds, int position) {
        // A new adapter is built on every bind, so the nested list shows only the list passed in
        // this time.
        bookAdapter = new BookListAdapter(context, courseRecommendeds);
        bookAdapter.setShowDivider(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Keeps the nested list from taking focus in touch mode.
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setAdapter(bookAdapter);
        recyclerView.addItemDecoration(new BookDividerDecoration());

        bookAdapter.setOnBookClickListener(new OnBookClickListener() {
            @Override
            public void onBookClick(CourseRecommended courseRecommended) {
                BookDetailActivity.start(context, courseRecommended.getId(), courseRecommended.getTitle());
            }
        });
    }

}
