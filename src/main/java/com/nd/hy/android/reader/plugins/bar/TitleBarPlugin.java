/*
 * Shows the open document's title beside a back button, and shows or hides itself when the toolbar
 * state changes. The title is set at binding if a document is already open, and again whenever a
 * document is opened later.
 */
package com.nd.hy.android.reader.plugins.bar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.listener.ToolBarActionListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.plugins.ReaderPlugin;
import com.nd.hy.reader.R;

public class TitleBarPlugin extends ReaderPlugin implements View.OnClickListener, ToolBarActionListener {

    private ImageButton mBtnBack;
    private TextView mTvTitle;


    public TitleBarPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onBindView(View pluginView) {
        super.onBindView(pluginView);

        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mBtnBack.setOnClickListener(this);
        if(getDocument() != null && mTvTitle != null) {
            mTvTitle.setText(getDocument().getTitle());
        }
    }

    @Override
    public void onAfterDocOpen(Document document) {
        super.onAfterDocOpen(document);
        // The title view is null until onBindView has run; in that case onBindView reads the title
        // itself when binding happens.
        if(mTvTitle != null) {
            mTvTitle.setText(document.getTitle());
        }
    }

    @Override
    public void onClick(View view) {
        // The back button first leaves full-screen mode, and only finishes the plugin context when
        // the reader is not in full screen.
        if(!isFullScreen()) {
            getPluginContext().finish();
        } else {
            setFullScreen(false);
        }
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
