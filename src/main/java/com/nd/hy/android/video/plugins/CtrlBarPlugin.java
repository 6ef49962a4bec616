/*
 * Mirrors the player's state in the control bar and turns taps and drags into play, pause and seek
 * calls. Every player event it listens to (position change, play start, state change) and every
 * user action funnels into update(). update() reads the player and redraws the button label, the
 * seek bar and the time text. The seek bar works in whole seconds and the player in milliseconds,
 * so values are divided or multiplied by 1000 where they cross.
 */
package com.nd.hy.android.video.plugins;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.engine.util.TimeFormatUtils;
import com.nd.hy.android.video.util.TimeTextUtils;

/**
 * 控制条（PlayerCallback.CTRL_BAR_ID）：播放/暂停、进度条拖动跳转、当前时间与总时长
 */
public class CtrlBarPlugin extends VideoPlugin implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView mBtnPlay;
    private SeekBar mSbVideo;
    private TextView mTvTime;
    /**
     * Set while the user's finger is on the seek bar, so player updates do not move the thumb
     * during a drag.
     */
    private boolean mTracking;

    public CtrlBarPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        mBtnPlay = (TextView) findViewById(R.id.btn_play);
        mSbVideo = (SeekBar) findViewById(R.id.sb_video);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mBtnPlay.setOnClickListener(this);
        mSbVideo.setOnSeekBarChangeListener(this);
        update();
    }

    @Override
    public void onVideoPositionChanged() {
        super.onVideoPositionChanged();
        update();
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        update();
    }

    @Override
    public void onVideoStateChanged(VideoState state) {
        super.onVideoStateChanged(state);
        update();
    }

    /** 进度条以秒计 */
    private void update() {
        PlayerCallback player = getVideoPlayer();
        // Player events can arrive before onBindView has found the views, or with no player
        // attached; both cases skip the redraw.
        if (mSbVideo == null || player == null) {
            return;
        }
        mBtnPlay.setText(player.getVideoState() == VideoState.Playing ? R.string.video_ctrl_pause : R.string.video_ctrl_play);
        if (!mTracking) {
            // Milliseconds are truncated to whole seconds. A 90,500 ms video gives a max of 90,
            // and at 45,999 ms the thumb sits at 45.
            mSbVideo.setMax((int) (getLength() / 1000));
            mSbVideo.setProgress((int) (getTime() / 1000));
        }
        // The hour field appears only once a value reaches an hour, so a 59-minute video shows
        // "mm:ss / mm:ss", while at 10 s into a 2 h video the text reads "00:10 / 02:00:00".
        mTvTime.setText(TimeTextUtils.buildSeekTimeText(getContext(), TimeFormatUtils.formatDuration(getTime(), false),
                TimeFormatUtils.formatDuration(getLength(), false), " / "));
    }

    @Override
    public void onClick(View v) {
        PlayerCallback player = getVideoPlayer();
        // With no player, or in any state other than Playing, a tap calls play().
        if (player != null && player.getVideoState() == VideoState.Playing) {
            pause();
        } else {
            play();
        }
        update();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is cleared before update() so the bar resyncs with the player right after the
        // seek. Dropping the thumb at 45 seeks to 45,000 ms, so seeking has one-second resolution.
        mTracking = false;
        seekTo(seekBar.getProgress() * 1000L);
        update();
    }
}
