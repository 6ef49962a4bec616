/*
 * Sends MediaPlayer completion callbacks through StatefulMediaPlayer. create pairs a player with a
 * caller's listener, and onCompletion passes that listener and the MediaPlayer to
 * player.notifyCompletion rather than calling the listener itself.
 */
package com.nd.hy.android.video.engine.mp;

import android.media.MediaPlayer;

final class EngineCompletionListener implements MediaPlayer.OnCompletionListener {
    private final MediaPlayer.OnCompletionListener listener;
    private final StatefulMediaPlayer player;

    private EngineCompletionListener(StatefulMediaPlayer player, MediaPlayer.OnCompletionListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public static MediaPlayer.OnCompletionListener create(StatefulMediaPlayer player, MediaPlayer.OnCompletionListener listener) {
        return new EngineCompletionListener(player, listener);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The wrapped listener is handed over along with the MediaPlayer, so whether and when it
        // runs is left to notifyCompletion.
        player.notifyCompletion(listener, mp);
    }
}
