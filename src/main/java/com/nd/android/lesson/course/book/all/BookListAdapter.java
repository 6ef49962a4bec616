/*
 * RecyclerView adapter showing CourseRecommended books in list_item_book rows. Each bind fills the
 * row through BookViewHolder, sets the divider's visibility, and attaches a click that passes the
 * bound book to the listener.
 */
package com.nd.android.lesson.course.book.all;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseRecommended;

import java.util.List;

/**
 * 图书列表
 */
public class BookListAdapter extends RecyclerView.Adapter<BookViewHolder> {

    private Context context;
    /**
     * Held by reference rather than copied, so changes to the caller's list show up once the
     * adapter is notified.
     */
    private List<CourseRecommended> books;
    private OnBookClickListener onBookClickListener;
    private boolean showDivider;

    public BookListAdapter(Context context, List<CourseRecommended> books) {
        this.context = context;
        this.books = books;
    }

    public void setOnBookClickListener(OnBookClickListener onBookClickListener) {
        this.onBookClickListener = onBookClickListener;
    }

    /**
     * 是否在每本书下画分割线
     */
    public void setShowDivider(boolean showDivider) {
        // Affects only rows bound afterwards; rows already bound keep their divider until they are
        // bound again.
        this.showDivider = showDivider;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_book, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BookViewHolder holder, int position) {
        final CourseRecommended book = books.get(position);
        holder.bindData(book, position);
        View divider = holder.itemView.findViewById(R.id.v_bottom_line);
        // The null check lets layouts without v_bottom_line still bind.
        if (divider != null) {
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
        // A new listener is created on every bind and captures that position's book, so a recycled
        // row never reports its previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so one set after binding still receives
                // clicks.
                if (onBookClickListener != null) {
                    onBookClickListener.onBookClick(book);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return books == null ? 0 : books.size();
    }
}
