/*
 * Sends MediaPlayer error callbacks through StatefulMediaPlayer. create binds a player and a
 * caller's listener, and onError passes that listener and the error codes to player.notifyError,
 * returning its result to MediaPlayer.
 */
package com.nd.hy.android.video.engine.mp;

import android.media.MediaPlayer;

final class EngineErrorListener implements MediaPlayer.OnErrorListener {
    private final MediaPlayer.OnErrorListener listener;
    private final StatefulMediaPlayer player;

    private EngineErrorListener(StatefulMediaPlayer player, MediaPlayer.OnErrorListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public static MediaPlayer.OnErrorListener create(StatefulMediaPlayer player, MediaPlayer.OnErrorListener listener) {
        return new EngineErrorListener(player, listener);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The returned flag is the handled flag MediaPlayer reads; false there makes MediaPlayer
        // go on to call its completion listener.
        return player.notifyError(listener, mp, what, extra);
    }
}
