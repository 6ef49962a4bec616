/*
 * Subtitle plugin that picks the subtitle text size from screen mode and document layout. The size
 * is applied on creation and again on every mode change. Full screen with an opened
 * video-and-document session uses the 4dp dimension, any other full-screen case uses 8dp, and the
 * normal player uses 6dp.
 */
package com.nd.hy.android.video.doc.plugins.video;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocSession;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;
import com.nd.hy.android.video.plugins.subtitle.SubtitlePlugin;

public class VideoDocSubtitlePlugin extends SubtitlePlugin {
    public VideoDocSubtitlePlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        setTextSize();

    }

    @Override
    public void onModeChanged(Mode newMode) {
        super.onModeChanged(newMode);
        setTextSize();
    }

    private void setTextSize() {
        // mTvSubTitle comes from the base subtitle plugin, so this does nothing until that view
        // exists.
        if (mTvSubTitle != null) {
            if (isFullScreen()) {
                if (VideoDocSession.find(getAppId()).getDisplayMode() == VideoDisplayMode.VIDEO_AND_DOC &&
                        VideoDocSession.find(getAppId()).isOpened()) {
                    // getDimension returns pixels, and the one-argument setTextSize reads its
                    // value as sp, so on screens with a density above 1 the text comes out larger
                    // than the dimension's dp value.
                    mTvSubTitle.setTextSize(getContext().getResources().getDimension(R.dimen.video_common_4dp));
                } else {
                    mTvSubTitle.setTextSize(getContext().getResources().getDimension(R.dimen.video_common_8dp));
                }
            } else {
                mTvSubTitle.setTextSize(getContext().getResources().getDimension(R.dimen.video_common_6dp));
            }

        }
    }
}
