/*
 * Drives the reader's page control bar: a seek bar whose maximum is the page count and whose
 * progress is the page number, plus labels showing the current and total pages. Dragging notifies
 * PluginDispatcher that a toolbar action started, updates the label live and jumps to the chosen
 * page on release. Page changes from elsewhere update the label before the change and the seek bar
 * after it, and the plugin shows or hides itself with the toolbar.
 */
package com.nd.android.lesson.view.plugin.reader;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.listener.ToolBarActionListener;
import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.plugins.ReaderPlugin;

public class ReaderCtrlBarPlugin extends ReaderPlugin implements SeekBar.OnSeekBarChangeListener,ToolBarActionListener {

    private SeekBar mSeekBarReader;
    private TextView mTvPageNumber;
    private TextView mTvPageTotal;
    /**
     * While true, onBeforePageChanged leaves the label alone, because onProgressChanged already
     * shows the dragged page.
     */
    private boolean mIsFromUser = false;

    public ReaderCtrlBarPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        mSeekBarReader = (SeekBar) findViewById(R.id.sb_document);
        mSeekBarReader.setOnSeekBarChangeListener(this);
        mTvPageNumber = (TextView) findViewById(R.id.tv_page_number);
        mTvPageTotal = (TextView) findViewById(R.id.tv_page_total);

        // Sets the maximum before the progress so that the progress is not clamped to the default
        // maximum.
        mSeekBarReader.setMax(getPageCount());
        mSeekBarReader.setProgress(getCurrentPageNumber());
        setPageNumber(getCurrentPageNumber());
    }

    @Override
    public void onAfterDocOpen(Document document) {
        super.onAfterDocOpen(document);
        // A document may open before the view is bound, so the views may not exist yet.
        if (null != mSeekBarReader){
            mSeekBarReader.setMax(getPageCount());
            setPageNumber(getCurrentPageNumber());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for both drags and programmatic changes, so the label always follows the bar.
        setPageNumber(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsFromUser = true;
        PluginDispatcher.get(getAppId()).onToolBarActionStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pages start at 1 while the bar starts at 0, so releasing at the left end (progress 0)
        // selects page 1.
        int position =  seekBar.getProgress();
        if(position == 0){
            position = 1;
        }

        if(getCurrentPageNumber() != position){
            gotoPageNumber(position);
        }else{
            // No page change follows, so the bar is snapped back here, moving a 0 to 1.
            mSeekBarReader.setProgress(position);
            mIsFromUser = false;
        }
        // Pairs with the start notification sent in onStartTrackingTouch.
        PluginDispatcher.get(getAppId()).onToolBarActionEnd();
    }

    @Override
    public void onAfterPageChanged(int iPageNumber) {
        super.onAfterPageChanged(iPageNumber);
        if (null != mSeekBarReader){
            mSeekBarReader.setProgress(iPageNumber);
        }
    }

    @Override
    public boolean onBeforePageChanged(int oldPageNumber, int newPageNumber) {
        if (!mIsFromUser){
            setPageNumber(newPageNumber);
        }
        return super.onBeforePageChanged(oldPageNumber, newPageNumber);
    }

    private void setPageNumber(int pageNumber){
        mTvPageNumber.setText(getContext().getString(R.string.reader_page_number, pageNumber));
        // The total uses the same format string, with the seek bar maximum as the page count.
        mTvPageTotal.setText(getContext().getString(R.string.reader_page_number, mSeekBarReader.getMax()));
    }

    @Override
    public void onToolBarActionStart() {
    }

    @Override
    public void onToolBarStateChanged(boolean isShow) {
        if(isShow) {
            this.show();
        }else{
            this.hide();
        }
    }

    @Override
    public void onToolBarActionEnd() {
    }
}
