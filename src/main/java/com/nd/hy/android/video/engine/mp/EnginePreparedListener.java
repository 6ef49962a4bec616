/*
 * Sends MediaPlayer prepared callbacks through StatefulMediaPlayer. create binds a player and a
 * caller's listener, and onPrepared passes that listener and the MediaPlayer to
 * player.notifyPrepared instead of calling the listener directly.
 */
package com.nd.hy.android.video.engine.mp;

import android.media.MediaPlayer;

final class EnginePreparedListener implements MediaPlayer.OnPreparedListener {
    private final MediaPlayer.OnPreparedListener listener;
    private final StatefulMediaPlayer player;

    private EnginePreparedListener(StatefulMediaPlayer player, MediaPlayer.OnPreparedListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public static MediaPlayer.OnPreparedListener create(StatefulMediaPlayer player, MediaPlayer.OnPreparedListener listener) {
        return new EnginePreparedListener(player, listener);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The wrapped listener is handed to notifyPrepared together with the MediaPlayer, so it is
        // not called from here.
        player.notifyPrepared(listener, mp);
    }
}
