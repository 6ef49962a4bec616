/*
 * Shows a course description by handing the bound HTML string to a RichWebview, which bindItemView
 * finds once and bindData loads on each call.
 */
package com.nd.android.lesson.course.detail.holder;

import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.hy.android.hermes.assist.view.widget.RichWebview;

/**
 * 课程详情
 */
public class DescriptionHolder extends BaseViewHolder<String> {

    private RichWebview webView;

    public DescriptionHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItemView(View itemView) {
        webView = (RichWebview) itemView.findViewById(R.id.wv_info);
    }

    @Override
    public void bindData(String data, int position) {
        webView.loadHtml(data);
    }
}
