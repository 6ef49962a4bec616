/*
 * Translates engine state callbacks into notifications on the VideoPluginHub instance looked up by
 * the plugin id given at construction. onStateChanged picks a handler by VideoState, and each
 * handler picks a hub method by the integer subState, so only the listed combinations reach the
 * hub and the rest are dropped silently. The hub is fetched again on every dispatch rather than
 * cached.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.engine.listener.VideoStateListener;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;
import com.nd.hy.android.video.engine.model.VideoState;

public class VideoStateDispatcher implements VideoStateListener {

    private String pluginId;

    public VideoStateDispatcher(String pluginId) {
        this.pluginId = pluginId;
    }

    @Override
    public void onStateChanged(VideoState videoState, int subState, Object arg) {
        // VideoState values other than Preparing, Playing, Pause and Finish match no case and
        // produce no notification.
        switch (videoState) {
            case Preparing:
                dispatchState(videoState);
                break;
            case Playing:
                dispatchPlaying(subState, arg);
                break;
            case Pause:
                dispatchPause(subState);
                break;
            case Finish:
                dispatchFinish(videoState, subState, arg);
                break;
        }
    }

    private void dispatchState(VideoState state) {
        VideoPluginHub.getInstance(pluginId).notifyState(state);
    }

    private void dispatchPlaying(int subState, Object arg) {
        switch (subState) {
            case 16:
                VideoPluginHub.getInstance(pluginId).notifyBufferStart();
                break;
            case 17:
                // For subStates 17 and 18 arg must be a Float, since the cast unboxes it; another
                // type throws ClassCastException and null throws NullPointerException.
                VideoPluginHub.getInstance(pluginId).notifyBufferProgress(((float) arg));
                break;
            case 18:
                VideoPluginHub.getInstance(pluginId).notifyBufferEnd(((float) arg));
                break;
            case 20:
                VideoPluginHub.getInstance(pluginId).notifySeeking();
                break;
        }
    }

    private void dispatchPause(int subState) {
        switch (subState) {
            case 33:
                VideoPluginHub.getInstance(pluginId).notifyUserPause();
                break;
        }
    }

    private void dispatchFinish(VideoState videoState, int subState, Object arg) {
        // subState 48 is reported as completion; every other Finish subState is reported as an
        // error, and a fresh PlayErrorInfo is used when arg is not one, so notifyError always gets
        // a non-null info.
        if (subState == 48) {
            VideoPluginHub.getInstance(pluginId).notifyCompletion(videoState);
        } else {
            if (arg instanceof PlayErrorInfo) {
                PlayErrorInfo errorInfo = (PlayErrorInfo) arg;
                VideoPluginHub.getInstance(pluginId).notifyError(videoState, errorInfo);
            } else {
                PlayErrorInfo errorInfo = new PlayErrorInfo();
                VideoPluginHub.getInstance(pluginId).notifyError(videoState, errorInfo);
            }
        }
    }

}
