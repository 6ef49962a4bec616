/*
 * Shows a page-number button for the reader and hides or shows itself with the player's tool bar.
 * Page changes are passed to the manager registered under the app id, and the label is rebuilt
 * from session data.
 */
package com.nd.hy.android.video.doc.plugins.doc;

import android.widget.Button;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.plugins.ReaderPlugin;
import com.nd.hy.android.video.core.callback.ToolBarCallback;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocManager;
import com.nd.hy.android.video.doc.VideoDocSession;

public class MinPageNumberPlugin extends ReaderPlugin implements ToolBarCallback{

    private Button mBtnPage;

    public MinPageNumberPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public boolean onBeforePageChanged(int oldPageNumber, int curPageNumber) {
        // The manager decides whether the page change may go ahead, and its boolean is returned as
        // is.
        return VideoDocManager.get(super.getAppId()).onBeforePageChanged(oldPageNumber, curPageNumber);
    }


    @Override
    public void onAfterPageChanged(int curPageNumber) {
        super.onAfterPageChanged(curPageNumber);
        VideoDocManager.get(super.getAppId()).onAfterPageChanged(curPageNumber);
        // A page change can arrive before onCreated has found the button, so the label is only
        // updated once the button exists.
        if (null != mBtnPage) {
            // The page number is zero-based, so 1 is added for display.
            mBtnPage.setText((curPageNumber + 1) + " / " + VideoDocSession.find(super.getAppId()).getPage());
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mBtnPage = (Button) findViewById(R.id.btn_page);
        // Sets the label from session data before any page change has been reported.
        mBtnPage.setText((VideoDocSession.find(super.getAppId()).getPageCount() + 1) + "" + " / " + VideoDocSession.find(super.getAppId()).getPage());
    }

    @Override
    public void onToolBarActionStart() {

    }

    /**
     * Stores the last reported tool bar state, and show or hide follows it directly.
     */
    private boolean mIsToolBarVisible = true;

    /**
     * 工具栏隐藏时隐藏页码, 显示时再显示
     *
     * @param isVisible 播放器的工具状态
     */
    @Override
    public void onToolBarStateChanged(boolean isVisible) {
        mIsToolBarVisible = isVisible;
        if (!mIsToolBarVisible) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void onToolBarActionEnd() {

    }
}
