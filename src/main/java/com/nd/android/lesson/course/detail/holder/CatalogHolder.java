/*
 * Shows the catalog entry row, which takes no data; tapping it posts the CHANGE_TAB_TO_CATALOG
 * string on EventBus.
 */
package com.nd.android.lesson.course.detail.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.hy.android.commons.bus.EventBus;

public class CatalogHolder extends BaseViewHolder<Integer>{

    private RelativeLayout catalogLayout;

    public CatalogHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItemView(View itemView) {
        catalogLayout = (RelativeLayout) itemView.findViewById(R.id.rl_course_catalog);
        catalogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.post("CHANGE_TAB_TO_CATALOG");
            }
        });
    }

    /**
     * The Integer data is ignored, because the click listener set in bindItemView is all the row
     * needs.
     */
    @Override
    public void bindData(Integer data, int position) {

    }

}
