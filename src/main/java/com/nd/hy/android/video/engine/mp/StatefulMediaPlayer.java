/*
 * Subclass of MediaPlayer that tracks its state in a lazily created PlayerState. Each guarded call
 * checks a PlayerState predicate, throws IllegalStateException with a description of the current
 * state if the call is not allowed, calls the platform method, and only then records the new
 * state. The prepared, completion, error and info listeners are wrapped, and the wrappers' notify*
 * methods update the state before calling the caller's listener. Position and duration are read
 * from the platform only in states that allow it, return 0 otherwise, and are cached in
 * PlayerState for other code to read.
 */
package com.nd.hy.android.video.engine.mp;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * A wrapper for android {@link android.media.MediaPlayer android.media.MediaPlayer} player.
 *
 * <p>Tracks the state of the {@code MediaPlayer} and rejects calls that are not legal
 * in the current state with an {@link IllegalStateException}.</p>
 */
public class StatefulMediaPlayer extends MediaPlayer {

    /**
     * Created on first use by getPlayerState and never replaced, so every caller shares one state
     * object.
     */
    private PlayerState playerState;

    @Override
    public void reset() {
        // Allowed in every state in which the player may still be released, so a used player can
        // return to idle and load a new source.
        if (!getPlayerState().canRelease()) {
            throw new IllegalStateException(illegalOperationMessage("reset"));
        }

        super.reset();
        getPlayerState().setStateCode(PlayerState.STATE_IDLE);
    }

    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (!getPlayerState().isIdle()) {
            throw new IllegalStateException(illegalOperationMessage("setDataSource"));
        }

        // super runs before the state changes, so if it throws, the state stays IDLE and a data
        // source can be set again. Every setDataSource overload follows the same rule.
        super.setDataSource(context, uri);
        getPlayerState().setStateCode(PlayerState.STATE_INITIALIZED);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (!getPlayerState().isIdle()) {
            throw new IllegalStateException(illegalOperationMessage("setDataSource"));
        }

        super.setDataSource(context, uri, map);
        getPlayerState().setStateCode(PlayerState.STATE_INITIALIZED);
    }

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (!getPlayerState().isIdle()) {
            throw new IllegalStateException(illegalOperationMessage("setDataSource"));
        }

        super.setDataSource(path);
        getPlayerState().setStateCode(PlayerState.STATE_INITIALIZED);
    }

    @Override
    public void setDataSource(FileDescriptor fd)
            throws IOException, IllegalArgumentException, IllegalStateException {
        if (!getPlayerState().isIdle()) {
            throw new IllegalStateException(illegalOperationMessage("setDataSource"));
        }

        super.setDataSource(fd);
        getPlayerState().setStateCode(PlayerState.STATE_INITIALIZED);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length)
            throws IOException, IllegalArgumentException, IllegalStateException {
        if (!getPlayerState().isIdle()) {
            throw new IllegalStateException(illegalOperationMessage("setDataSource"));
        }

        super.setDataSource(fd, offset, length);
        getPlayerState().setStateCode(PlayerState.STATE_INITIALIZED);
    }

    @Override
    public void setDataSource(MediaDataSource dataSource)
            throws IllegalArgumentException, IllegalStateException {
        if (!getPlayerState().isIdle()) {
            throw new IllegalStateException(illegalOperationMessage("setDataSource"));
        }

        super.setDataSource(dataSource);
        getPlayerState().setStateCode(PlayerState.STATE_INITIALIZED);
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        if (!getPlayerState().canPrepare()) {
            throw new IllegalStateException(illegalOperationMessage("prepare"));
        }

        super.prepare();
        // The synchronous prepare goes straight to PREPARED.
        getPlayerState().setStateCode(PlayerState.STATE_PREPARED);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (!getPlayerState().canPrepare()) {
            throw new IllegalStateException(illegalOperationMessage("prepare"));
        }

        super.prepareAsync();
        // prepareAsync leaves the state at PREPARING until the wrapped prepared listener calls
        // notifyPrepared.
        getPlayerState().setStateCode(PlayerState.STATE_PREPARING);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        super.setOnPreparedListener(EnginePreparedListener.create(this, listener));
    }

    /*package*/
    void notifyPrepared(OnPreparedListener listener, MediaPlayer mp) {
        // Set the player state to prepared state.
        getPlayerState().setStateCode(PlayerState.STATE_PREPARED);
        // PREPARED is recorded before the listener runs, so the listener may call start(), which
        // canStart allows from PREPARED.
        listener.onPrepared(mp);
    }

    @Override
    public void start() throws IllegalStateException {
        if (!getPlayerState().canStart()) {
            throw new IllegalStateException(illegalOperationMessage("start"));
        }

        super.start();
        // Allowed from PREPARED, PAUSED or COMPLETED. From STOPPED, the player must be prepared
        // again first.
        getPlayerState().setStateCode(PlayerState.STATE_STARTED);
    }

    @Override
    public void pause() throws IllegalStateException {
        // Allowed only from STARTED, so pausing a paused player throws.
        if (!getPlayerState().isStarted()) {
            throw new IllegalStateException(illegalOperationMessage("pause"));
        }

        super.pause();
        getPlayerState().setStateCode(PlayerState.STATE_PAUSED);
    }

    @Override
    public void stop() throws IllegalStateException {
        if (!getPlayerState().canStop()) {
            throw new IllegalStateException(illegalOperationMessage("stop"));
        }

        super.stop();
        // canPrepare accepts STOPPED, so prepare or prepareAsync is the way back to playback.
        getPlayerState().setStateCode(PlayerState.STATE_STOPPED);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        super.setOnCompletionListener(EngineCompletionListener.create(this, listener));
    }

    /*package*/
    void notifyCompletion(OnCompletionListener listener, MediaPlayer mp) {
        // COMPLETED is recorded first, so the listener can restart playback with start().
        getPlayerState().setStateCode(PlayerState.STATE_COMPLETED);
        listener.onCompletion(mp);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        super.setOnErrorListener(EngineErrorListener.create(this, listener));
    }

    /*package*/
    boolean notifyError(OnErrorListener listener, MediaPlayer mp, int what, int extra) {
        // In ERROR, canStart, canStop, canSeek and canPrepare are all false, so only reset and
        // release remain allowed.
        getPlayerState().setStateCode(PlayerState.STATE_ERROR);
        return listener.onError(mp, what, extra);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // Passed through unwrapped, so buffering updates do not change PlayerState.
        super.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        super.setOnInfoListener(EngineInfoListener.create(this, listener));
    }

    /*package*/
    boolean notifyInfo(OnInfoListener listener, MediaPlayer mp, int what, int extra) {
        handleInfo(mp, what, extra);
        // Any info callback, whatever its code, sets infoReceived, which canGetPosition needs.
        getPlayerState().setInfoReceived(true);
        return listener.onInfo(mp, what, extra);
    }

    private void handleInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Every code reaches default, so this call has no effect.
            default:
                return;
        }
    }

    @Override
    public void release() {
        if (!getPlayerState().canRelease()) {
            throw new IllegalStateException(illegalOperationMessage("release"));
        }

        super.release();
        // No PlayerState predicate other than canRelease accepts END, so only reset and release
        // remain allowed.
        getPlayerState().setStateCode(PlayerState.STATE_END);
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        if (!getPlayerState().canSeek()) {
            throw new IllegalStateException(illegalOperationMessage("seekTo"));
        }

        // Seeking leaves the recorded state unchanged.
        super.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        // Reads the platform position only while STARTED or PAUSED after some info has been
        // received. Otherwise it returns 0 and leaves the cached position as it was.
        if (getPlayerState().canGetPosition()) {
            int currentPosition = super.getCurrentPosition();
            getPlayerState().setCurrentPosition(currentPosition);
            return currentPosition;
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        // Unlike the position, the duration does not need infoReceived, only STARTED or PAUSED.
        if (getPlayerState().canGetDuration()) {
            int duration = super.getDuration();
            getPlayerState().setDuration(duration);
            return duration;
        } else {
            return 0;
        }
    }

    private String illegalOperationMessage(String methodName) {
        // Example: calling pause while paused gives "当前状态 --> 已暂停 --> pause 不合法".
        return new StringBuilder(getPlayerState().toString()).append(" --> ").append(methodName).append(" 不合法").toString();
    }

    /**
     * Synchronized, so player callbacks and callers that reach this at the same time still create
     * only one PlayerState.
     */
    public synchronized PlayerState getPlayerState() {
        if (playerState == null) {
            playerState = new PlayerState();
        }
        return playerState;
    }
}
