/*
 * Shows the document loading state in the plugin's own view. Start shows the spinner and a loading
 * text, progress callbacks rewrite the text with the value, failure keeps the view visible with a
 * failure text and no spinner, and completion hides the view. Every update is posted through the
 * bound TextView, so it runs on that view's UI thread whichever thread delivered the callback.
 */
package com.nd.hy.android.reader.plugins;

import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.reader.R;

/**
 * 文档加载提示：加载中显示进度，失败显示提示，完成后隐藏
 */
public class DocLoadingPlugin extends ReaderPlugin {

    protected TextView mTvProgress;
    protected View mLoading;

    public DocLoadingPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onBindView(View pluginView) {
        super.onBindView(pluginView);
        // Both views must be found here; until then post() drops every update.
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mLoading = findViewById(R.id.iv_loading);
    }

    @Override
    public void onDocLoadingStart() {
        super.onDocLoadingStart();
        // All four callbacks post to the same view's queue, so their updates run in the order the
        // callbacks arrived.
        post(new Runnable() {
            @Override
            public void run() {
                show();
                mTvProgress.setText(mTvProgress.getContext().getString(R.string.doc_loading));
                mLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDocLoading(final int progress) {
        super.onDocLoading(progress);
        post(new Runnable() {
            @Override
            public void run() {
                // The progress value is passed unchanged as the format argument of the
                // doc_loading_progress string.
                mTvProgress.setText(mTvProgress.getContext().getString(R.string.doc_loading_progress, progress));
            }
        });
    }

    @Override
    public void onDocLoadingFailed(Exception exception) {
        super.onDocLoadingFailed(exception);
        post(new Runnable() {
            @Override
            public void run() {
                show();
                mTvProgress.setText(mTvProgress.getContext().getString(R.string.doc_loading_failed));
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDocLoadingComplete(Document document) {
        super.onDocLoadingComplete(document);
        post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    /**
     * 视图还没绑定时不更新；投递的更新可能在阅读器关闭后才运行（那时 getContext() 为 null），所以取视图自己的 Context
     */
    private void post(Runnable action) {
        if (mTvProgress != null && mLoading != null) {
            mTvProgress.post(action);
        }
    }
}
