/*
 * Hosts the player's video surface. On creation it looks up its views and binds the video view and
 * its parent to the player's engine. When playback starts, it reads the engine's track state on an
 * IO thread and converts it with TrackStateModel.hasVideoTrack. On the main thread, a false result
 * hides the video view and shows the audio background image. The full-screen and play-error
 * callbacks do nothing, and the mode change is passed on to the parent class.
 */
package com.nd.hy.android.video.plugins.entry;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.callback.FullScreenCallback;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;
import com.nd.hy.android.video.engine.widget.VideoView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContentPlugin extends VideoPlugin implements FullScreenCallback {

    private ViewGroup mParentView;
    private VideoView mVideoView;
    private ImageView mIvAudioBg;

    public ContentPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        super.onCreated();

        mParentView = (ViewGroup) findViewById(R.id.fr_parent_view);
        mVideoView = (VideoView) findViewById(R.id.vv_video);
        // When no player or engine exists yet, the bind is skipped and the video view stays
        // unbound.
        if (getVideoPlayer() != null && getVideoPlayer().getEngine() != null) {
            getVideoPlayer().getEngine().onBindView(mVideoView, mParentView);
        }

        mIvAudioBg = (ImageView) findViewById(R.id.iv_audio_background);
    }

    @Override
    public void onBeforeFullScreen(boolean isFullScreen) {

    }

    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        try {
            // subscribeOn runs the subscription, and so both map steps including the engine query,
            // on an IO thread. observeOn brings the view change back to the main thread. Errors
            // raised inside the chain go to PrintStackTraceAction; the catch only sees exceptions
            // thrown while the chain is built or subscribed.
            Observable.just((Object) null)
                  .map(TrackStateFunc.create(this))
                  .subscribeOn(Schedulers.io())
                  .map(TrackStateModelFunc.getInstance())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(TrackStateVisibilityAction.create(this), PrintStackTraceAction.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final Integer fetchTrackState(Object select_result) {
        return getVideoPlayer().getEngine().getTrackState();
    }

    final void applyTrackVisibility(Boolean select_result) {
        if (!select_result) {
            showDefaultBackground();
        }
    }

    private void showDefaultBackground() {
        mIvAudioBg.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayErrorFinish(PlayErrorInfo playErrorInfo) {

    }
}
