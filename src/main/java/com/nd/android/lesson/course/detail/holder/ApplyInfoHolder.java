/*
 * Renders an HTML string into the RichWebview of a course detail row: bindItemView finds the web
 * view, and bindData passes each bound string to loadHtml, so bindData depends on that lookup
 * having run.
 */
package com.nd.android.lesson.course.detail.holder;

import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.hy.android.hermes.assist.view.widget.RichWebview;

public class ApplyInfoHolder extends BaseViewHolder<String> {

    private RichWebview infoWebview;

    public ApplyInfoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItemView(View itemView) {
        infoWebview = (RichWebview) itemView.findViewById(R.id.wv_info);
    }

    @Override
    public void bindData(String applyInfo, int position) {
        infoWebview.loadHtml(applyInfo);
    }

}
