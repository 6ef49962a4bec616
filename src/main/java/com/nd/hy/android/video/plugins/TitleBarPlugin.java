/*
 * Shows the current video's title, and the back button finishes the plugin context. The title is
 * set at bind time if a video is already known, and again when content loading completes, from the
 * first video in the loaded list.
 */
package com.nd.hy.android.video.plugins;

import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.model.Video;

import java.util.List;

/**
 * 标题栏：返回（退出播放器）和视频标题
 */
public class TitleBarPlugin extends VideoPlugin implements View.OnClickListener {

    private TextView mTvTitle;

    public TitleBarPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        ((View) findViewById(R.id.btn_back)).setOnClickListener(this);
        if (getVideo() != null) {
            mTvTitle.setText(getVideo().getTitle());
        }
    }

    @Override
    public void onContentLoadingComplete(List<Video> videos) {
        super.onContentLoadingComplete(videos);
        // mTvTitle is still null if loading completes before the view is bound. A null or empty
        // list leaves the existing title in place.
        if (mTvTitle != null && videos != null && !videos.isEmpty()) {
            mTvTitle.setText(videos.get(0).getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        getPluginContext().finish();
    }
}
