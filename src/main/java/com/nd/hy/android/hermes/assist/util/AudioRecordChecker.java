/*
 * Tests whether the microphone works by recording about half a second of AMR audio into the app
 * cache directory and then playing the file back. It returns false if any step throws. The check
 * blocks the calling thread for the 500 ms sleep and needs AppContext to supply a context.
 */
package com.nd.hy.android.hermes.assist.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.nd.hy.android.hermes.frame.base.AppContext;

import java.io.File;

/**
 * 录音测试
 */
public class AudioRecordChecker {

    public static boolean canRecordAudio() {
        boolean result = true;

        String fileName = AppContext.getContext().getCacheDir().getAbsolutePath() + "/audiorecordtest.3gp";
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(fileName);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setMaxDuration(500);

        try {
            recorder.prepare();
            recorder.start();
            // The sleep matches the 500 ms maximum duration, so stop is called only after audio
            // has had time to be captured.
            SystemClock.sleep(500);
            recorder.stop();
            recorder.release();

            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.release();
            File audioFile = new File(fileName);
            if (audioFile != null) {
                // Deletion only runs on success; a failure leaves the test file in place.
                audioFile.delete();
            }
        } catch (Throwable e) {
            // Any Throwable from preparing, recording or playback ends up here and makes the
            // result false.
            recorder.release();
            result = false;
        }

        return result;
    }
}
