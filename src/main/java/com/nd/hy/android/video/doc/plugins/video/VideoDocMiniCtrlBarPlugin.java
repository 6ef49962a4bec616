/*
 * Mini control bar that mirrors playback progress in a seek bar counted in whole seconds and in a
 * "current / total" time label. onCreated binds the views and fills them once. Each position
 * change refreshes both the seek bar and the label.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.text.SpannableStringBuilder;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.util.TimeTextUtils;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.engine.util.TimeFormatUtils;

/**
 * 课件迷你控制栏
 */
public class VideoDocMiniCtrlBarPlugin extends VideoPlugin {
    private TextView mTvTime;
    private SeekBar mSbVideo;

    public VideoDocMiniCtrlBarPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mSbVideo = (SeekBar) findViewById(R.id.sb_video);
        // Division by 1000 truncates, e.g. 125400 becomes 125; the maximum is set before the
        // progress so the progress is measured against the current maximum.
        mSbVideo.setMax(((int) (getVideoPlayer().getDuration() / 1000)));
        mSbVideo.setProgress(((int) (getVideoPlayer().getPosition() / 1000)));
        setTime(getTime());
    }

    @Override
    public void onVideoPositionChanged() {
        super.onVideoPositionChanged();
        // The view fields stay null until onCreated runs, so position changes arriving earlier
        // only reach setTime, which checks for null as well.
        if (mSbVideo != null) {
            mSbVideo.setMax(((int) (getVideoPlayer().getDuration() / 1000)));
            mSbVideo.setProgress(((int) (getVideoPlayer().getPosition() / 1000)));
        }
        setTime(getTime());
    }

    private void setTime(long time) {
        if (mTvTime != null) {
            String currentTime = TimeFormatUtils.formatDuration(time, false);
            String totalTime = TimeFormatUtils.formatDuration(getLength(), false);
            // Joins the two formatted times with " / " into one styled text, e.g. elapsed and
            // total as "01:05 / 02:05".
            SpannableStringBuilder spannableStringBuilder = TimeTextUtils.buildSeekTimeText(getContext(), currentTime, totalTime, " / ");
            mTvTime.setText(spannableStringBuilder);
        }
    }
}
