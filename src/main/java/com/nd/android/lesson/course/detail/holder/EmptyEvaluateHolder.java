/*
 * Holds the static row that DetailAdapter inflates for type 9; it looks up no views and ignores
 * its Integer data.
 */
package com.nd.android.lesson.course.detail.holder;

import android.view.View;

import com.nd.android.lesson.course.detail.BaseViewHolder;

public class EmptyEvaluateHolder extends BaseViewHolder<Integer>{

    public EmptyEvaluateHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItemView(View itemView) {
    }

    @Override
    public void bindData(Integer data, int position) {
    }

}
