/*
 * Reads and sets the music-stream volume through the platform AudioManager.
 */
package com.nd.hy.android.video.core.system;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体音量
 */
public class VolumeController {

    private final AudioManager audioManager;

    public VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // Out-of-range values are clamped: with a maximum of 15, 20 sets 15 and -3 sets 0. Flags 0
        // shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(getMaxVolume(), volume)), 0);
    }
}
