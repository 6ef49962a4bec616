/*
 * Shows document loading progress and failure, and records a loading state that decides whether
 * mode changes still reach the superclass. Start and failure update the text and spinner through
 * posts on the progress view. Completion stores the loaded document in the session, and clicking
 * the progress text asks the reader player to reattach its dispatcher.
 */
package com.nd.hy.android.video.doc.plugins.doc;

import android.view.View;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.plugins.DocLoadingPlugin;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocSession;

public class VideoDocLoadingPlugin extends DocLoadingPlugin implements View.OnClickListener {

    /**
     * 当前课件的加载状态
     */
    private static int STATE_LOADING_FAILED = 0, STATE_LOADING_COMPLETE = 1, STATE_LOADING_START = 2;
    private int mLoadingState = STATE_LOADING_START;

    public VideoDocLoadingPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);

    }

    @Override public void onCreated() {
        super.onCreated();
        // A click on the progress text retries loading by reattaching the reader player's
        // dispatcher.
        mTvProgress.setOnClickListener(this);
        // A failure reported before the views existed only set the state, so the failed text and
        // hidden spinner are restored here.
        if (mLoadingState == STATE_LOADING_FAILED) {
            mTvProgress.setText(getContext().getString(R.string.doc_loading_failed));
            mLoading.setVisibility(View.GONE);
            mLoadingState = STATE_LOADING_FAILED;
        }
    }

    @Override
    public void onDocLoadingStart() {
        super.onDocLoadingStart();
        onStart();
    }

    @Override
    public void onDocLoadingFailed(Exception e) {
        // The superclass failure handler is not called; onError handles all the failure display.
        onError();
    }

    @Override
    public void onDocLoadingComplete(Document document) {
        // The loaded document is stored in the session, where other plugins can read it by app id.
        super.onDocLoadingComplete(document);
        mLoadingState = STATE_LOADING_COMPLETE;
        VideoDocSession.find(super.getAppId()).setDocument(document);
    }

    @Override
    public void onClick(View v) {
        super.getReaderPlayer().reattachDispatcher();
    }

    /**
     * The state changes only when the posted runnable runs, and nothing is posted while the
     * progress view is null.
     */
    private void onStart() {
        if (mTvProgress != null) {
            mTvProgress.post(new Runnable() {
                public void run() {
                    mTvProgress.setText(getContext().getString(R.string.doc_loading));
                    mLoading.setVisibility(View.VISIBLE);
                    mLoadingState = STATE_LOADING_START;
                }
            });
        }
    }

    private void onError() {
        // The state is set before the null check, so a failure is recorded even without views and
        // onCreated can show it later.
        mLoadingState = STATE_LOADING_FAILED;
        if (mTvProgress != null) {
            mTvProgress.post(new Runnable() {
                public void run() {
                    mTvProgress.setText(getContext().getString(R.string.doc_loading_failed));
                    mLoading.setVisibility(View.GONE);
                    mLoadingState = STATE_LOADING_FAILED;
                }
            });
        }
    }

    @Override
    public void onModeChanged(Mode newMode) {
        // 如果课件加载完成则不变化
        if (mLoadingState != STATE_LOADING_COMPLETE) {
            super.onModeChanged(newMode);
        }
    }

}
