/*
 * Lets the user cycle the playback speed and shows the current rate as text. Clicks step through
 * 1x, 1.2x, 1.5x and back to 1x via setVideoRate, which applies the rate and updates the label.
 * Playback start resyncs the label to the engine's rate. The plugin only shows itself on VLC
 * engine types.
 */
package com.nd.android.lesson.view.plugin.video;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.engine.VideoEngine;
import com.nd.hy.android.video.engine.model.EngineType;

/**
 * 变速播放
 */
public class VideoRatePlugin extends VideoPlugin implements View.OnClickListener {

    float mRate = 1.0F;
    View mChangeRate;
    TextView mTvRate;

    public VideoRatePlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onBindView(View dataView) {
        super.onBindView(dataView);
        mChangeRate = (View) findViewById(R.id.btn_change_rate);
        mTvRate = (TextView) findViewById(R.id.tv_rate);
        mChangeRate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        float rate = getRate();

        // A rate outside the three supported values matches no branch, so the click changes
        // nothing.
        if (rate == 1.0F) {
            setVideoRate(1.2F);
        } else if (rate == 1.2F) {
            setVideoRate(1.5F);
        } else if (rate == 1.5F) {
            setVideoRate(1.0F);
        }
    }

    private void setVideoRate(float rate) {
        if (rate == 1.0F) {
            mRate = rate;
            setRate(mRate);
            mTvRate.setText("1x");
        } else if (rate == 1.2F) {
            mRate = rate;
            setRate(mRate);
            mTvRate.setText("1.2x");
        } else if (rate == 1.5F) {
            mRate = rate;
            setRate(mRate);
            mTvRate.setText("1.5x");
        } else {
            // Unsupported rates are only logged, leaving both the engine rate and the label as
            // they were.
            Log.d("VideoRatePlugin", "unknown rate: " + rate);
        }
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();

        // The label exists only after onBindView, so a playback start before binding skips the
        // sync.
        if(null != mTvRate) {
            setVideoRate(getRate());
        }
    }

    @Override
    public void show() {
        VideoEngine player = getVideoPlayer().getEngine();
        //如果是VLC内核就显示变速插件
        if(player != null && (player.getEngineType() == EngineType.VLC || player.getEngineType() == EngineType.VLC_NEW)) {
            super.show();
        }
    }
}
