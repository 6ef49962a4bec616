/*
 * Page indicator button for a document shown next to video. When auto sync is on, it derives the
 * current page from the playback time. It redraws its label from the session's page and page count
 * on creation, on mode change, after a page change and on each position update. Tapping it opens
 * the plugin registered as "@+id/video_doc_page_list", sized to this button's view width.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.view.View;
import android.widget.Button;

import com.hy.nd.android.video.common.log.AppLogger;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.listener.PageChangeListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocSession;
import com.nd.hy.android.video.doc.model.VideoDocPage;

public class VideoDocPageNumber extends VideoPlugin implements View.OnClickListener, PageChangeListener {
    private Button mBtnPageNumber;
    /**
     * Taken lazily from the session on the first position update that finds a document; after that
     * the cached instance is reused.
     */
    private Document mDocument;

    public VideoDocPageNumber(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mBtnPageNumber = (Button) findViewById(R.id.btn_page);
        mBtnPageNumber.setOnClickListener(this);
        setPageNumber();

    }

    @Override
    public void onModeChanged(Mode newMode) {
        super.onModeChanged(newMode);
        setPageNumber();
    }

    @Override
    public void onClick(View v) {
        PluginExtension plugin = getPluginContext().getPluginManager().getPlugin("@+id/video_doc_page_list");
        if (plugin != null) {
            // The list plugin's width is copied from this view before it is shown; if no plugin
            // has that id, a tap does nothing.
            plugin.getPluginEntry().width = getView().getWidth();
            plugin.show();
        }
    }

    @Override
    public boolean onBeforePageChanged(int from, int to) {
        // Returns false for every requested change.
        return false;
    }

    @Override
    public void onAfterPageChanged(int to) {
        setPageNumber();
    }

    @Override
    public void onVideoPositionChanged() {
        super.onVideoPositionChanged();

        if (mDocument == null) {
            mDocument = VideoDocSession.find(getAppId()).getDocument();
        }

        if (mDocument != null && VideoDocSession.find(getAppId()).isAutoSync()) {
            // Integer division to whole seconds, e.g. 45900 becomes 45.
            long currentPositionTime = getTime() / 1000;
            int pageNumber = -1;

            // Keeps the number of the last page in list order whose duration is at or below the
            // current second. With pages at 0, 30 and 90 and time 45, pages 1 and 2 match and page
            // 2's number wins.
            for (int i = 0; i < mDocument.getPageList().size(); i++) {
                VideoDocPage page = (VideoDocPage) mDocument.getPageList().get(i);
                if (currentPositionTime >= page.getDuration()) {
                    pageNumber = page.getNumber();
                }
            }
            // If the playback time is before every page's duration, nothing matches and the
            // session and label are left unchanged.
            if (-1 == pageNumber) {
                return;
            }
            if (VideoDocSession.find(getAppId()).getPageCount() != pageNumber) {
                VideoDocSession.find(getAppId()).setPage(pageNumber);
            }
            setPageNumber();
        }
    }

    private void setPageNumber() {
        if (mBtnPageNumber != null) {
            int page = VideoDocSession.find(getAppId()).getPage();
            int pageCount = VideoDocSession.find(getAppId()).getPageCount();
            // A count of 0 is treated as 1.
            if (pageCount == 0) {
                pageCount = 1;
            }
            AppLogger.logObject(this,"doc page number"+  pageCount);
            // Shows the smaller of pageCount and page, then " / ", then page; for example, page 3
            // with count 0 becomes count 1 and reads "1 / 3".
            mBtnPageNumber.setText((pageCount > page ? page : pageCount) + " / " + page);
        }
    }
}
