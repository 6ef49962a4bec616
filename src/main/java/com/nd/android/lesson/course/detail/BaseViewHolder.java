/*
 * Base RecyclerView holder for one item type T: subclasses look up their child views once in
 * bindItemView and fill them for each row in bindData, while findView casts a lookup to the view
 * type the caller needs.
 */
package com.nd.android.lesson.course.detail;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Runs from the superclass constructor, which is before any subclass field initializers
        // run.
        bindItemView(itemView);
    }

    protected abstract void bindItemView(View itemView);

    public abstract void bindData(T data, int position);

    @SuppressWarnings({"unchecked"})
    public final <E extends View> E findView(View parent, int id) {
        try {
            return (E) parent.findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("AssistActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

}
