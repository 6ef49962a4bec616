/*
 * Sends MediaPlayer info callbacks through StatefulMediaPlayer. create binds a player and a
 * caller's listener, and onInfo passes that listener and the what/extra codes to
 * player.notifyInfo, returning its result to MediaPlayer.
 */
package com.nd.hy.android.video.engine.mp;

import android.media.MediaPlayer;

final class EngineInfoListener implements MediaPlayer.OnInfoListener {
    private final MediaPlayer.OnInfoListener listener;
    private final StatefulMediaPlayer player;

    private EngineInfoListener(StatefulMediaPlayer player, MediaPlayer.OnInfoListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public static MediaPlayer.OnInfoListener create(StatefulMediaPlayer player, MediaPlayer.OnInfoListener listener) {
        return new EngineInfoListener(player, listener);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The what and extra codes pass through unchanged, and notifyInfo's boolean becomes this
        // callback's result.
        return player.notifyInfo(listener, mp, what, extra);
    }
}
