/*
 * Keeps a seek bar and a "page / total" label in step with the reader's current page, and lets the
 * user change page by dragging. Drag start and end go out through the dispatcher as toolbar action
 * start and end, and the bar shows or hides itself when the toolbar state changes.
 */
package com.nd.hy.android.reader.plugins.bar;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.listener.ToolBarActionListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.plugins.ReaderPlugin;
import com.nd.hy.reader.R;

public class CtrlBarPlugin extends ReaderPlugin implements SeekBar.OnSeekBarChangeListener, ToolBarActionListener {

    private SeekBar mSeekBarReader;
    private TextView mTvPageNumber;
    //控制消息 是否由用户的手指滑动产生
    private boolean mIsFromUser = false;

    public CtrlBarPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onBindView(View pluginView) {
        super.onBindView(pluginView);
        mSeekBarReader = (SeekBar) findViewById(R.id.sb_document);
        mSeekBarReader.setOnSeekBarChangeListener(this);
        mTvPageNumber = (TextView) findViewById(R.id.tv_page_number);
        // The label must already be found at this point, because setMax and setProgress can fire
        // onProgressChanged, which writes into it.
        mSeekBarReader.setMax(getPageCount());
        mSeekBarReader.setProgress(getCurrentPageNumber());
        setPageNumber(getCurrentPageNumber());
    }

    @Override
    public void onAfterDocOpen(Document document) {
        super.onAfterDocOpen(document);
        if(mSeekBarReader != null) {
            mSeekBarReader.setMax(getPageCount());
            setPageNumber(getCurrentPageNumber());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for programmatic setProgress calls alike, so the label follows
        // both.
        setPageNumber(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsFromUser = true;
        PluginDispatcher.get(getAppId()).onToolBarActionStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int pageNumber = seekBar.getProgress();
        // Progress 0 is moved to page 1, so dragging to the far left still lands on the first
        // page.
        if(pageNumber == 0) {
            pageNumber = 1;
        }
        if(getCurrentPageNumber() != pageNumber) {
            gotoPageNumber(pageNumber);
        } else {
            // Released on the current page, so no page change follows; the bar is snapped to that
            // page and the drag flag is cleared here.
            mSeekBarReader.setProgress(pageNumber);
            mIsFromUser = false;
        }

        PluginDispatcher.get(getAppId()).onToolBarActionEnd();
    }

    @Override
    public void onAfterPageChanged(int pageNumber) {
        super.onAfterPageChanged(pageNumber);

        if(mSeekBarReader != null) {
            mSeekBarReader.setProgress(pageNumber);
        }
    }

    @Override
    public boolean onBeforePageChanged(int oldPageNumber, int newPageNumber) {
        // While the user drags, the label already follows the thumb; otherwise it shows the target
        // page before the change finishes.
        if(!mIsFromUser) {
            setPageNumber(newPageNumber);
        }
        return super.onBeforePageChanged(oldPageNumber, newPageNumber);
    }

    private void setPageNumber(int pageNumber) {
        // For example, page 5 with a seek bar max of 120 reads "5 / 120"; the total is the bar's
        // max, which is set from the page count.
        mTvPageNumber.setText(String.valueOf(pageNumber) + " / " + mSeekBarReader.getMax());
    }

    @Override
    public void onToolBarActionStart() {

    }

    @Override
    public void onToolBarStateChanged(boolean show) {
        if(show) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onToolBarActionEnd() {

    }
}
