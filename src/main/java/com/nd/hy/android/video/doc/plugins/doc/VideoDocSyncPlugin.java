/*
 * Compares the reader's page with the page that matches the current playback time, and shows a
 * sync button when they differ. While the button is shown, auto-sync is off and further page
 * checks are skipped. A click turns auto-sync back on, jumps the reader to the matching page and
 * hides the button.
 */
package com.nd.hy.android.video.doc.plugins.doc;

import android.view.View;
import android.widget.ImageButton;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.plugins.ReaderPlugin;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocSession;
import com.nd.hy.android.video.doc.model.VideoDocPage;

import java.util.List;

public class VideoDocSyncPlugin extends ReaderPlugin implements View.OnClickListener {
    private ImageButton mBtnSync;
    /**
     * True while the sync button is offered, which means the reader is out of step with playback.
     */
    private boolean mSyncMode = false;

    public VideoDocSyncPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }


    @Override
    public void onCreated() {
        super.onCreated();
        mBtnSync = (ImageButton) findViewById(R.id.btn_sync);
        mBtnSync.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sync mode is cleared before the call below, so setAutoSync receives true.
        mSyncMode = false;
        VideoDocSession.find(super.getAppId()).setAutoSync(!mSyncMode);
        try {
            // 如果当前时间点对应页码和课件的进度不统一，重定向课件到对应页
            List<VideoDocPage> pages = (List) getDocument().getPageList();
            // getTime is divided by 1000 to compare it in seconds with each page's duration.
            long currentTime = VideoDocSession.find(super.getAppId()).getTime() / 1000;
            // The matching page is found from the page list and the playback time in seconds.
            int number = getTargetPageNumber(currentTime, pages);
            gotoPageNumber(number);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The button is hidden even when finding the page throws.
        hide();
    }

    @Override
    public boolean onBeforePageChanged(int oldPageNumber, int curPageNumber) {
        return super.onBeforePageChanged(oldPageNumber, curPageNumber);
    }

    @Override
    public void onAfterPageChanged(int curPageNumber) {

        super.onAfterPageChanged(curPageNumber);
        // While the button is already offered, later page changes do not compare again.
        if (mSyncMode) {
            return;
        }

        try {
            List<VideoDocPage> pages = (List) getDocument().getPageList();
            long currentTime = VideoDocSession.find(super.getAppId()).getTime() / 1000;
            int number = getTargetPageNumber(currentTime, pages);

            if (number != curPageNumber) {
                // 如果页面不是最新页，显示同步按钮
                mSyncMode = true;
                // mSyncMode is true at this point, so auto-sync is turned off.
                VideoDocSession.find(super.getAppId()).setAutoSync(mSyncMode ? false : true);
                show();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans every page and keeps the number of the last page, in list order, whose duration value
     * is at most currentTime. For example, with durations 0, 30 and 90 on pages 0, 1 and 2, a time
     * of 45 gives page 1. It returns -1 when the list is empty or no page qualifies.
     */
    public int getTargetPageNumber(long currentTime, List<VideoDocPage> pages) throws IllegalArgumentException {
        int number = -1;
        try {
            for (int i = 0; i < pages.size(); i++) {
                VideoDocPage videoDocPage = pages.get(i);
                // The duration is read as an int, and a null duration or page list ends in the
                // catch below.
                long time = videoDocPage.getDuration().intValue();
                if (currentTime >= time) {// 获取最大时间的页码
                    number = videoDocPage.getNumber();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the scan is rethrown as IllegalArgumentException, which both
            // callers catch and print.
            throw new IllegalArgumentException("get target page number fail");
        }

        return number;
    }

}
