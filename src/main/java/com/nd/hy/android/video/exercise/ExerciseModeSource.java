/*
 * Abstract source of exercise modes: subclasses accept a ModeListener, whose onModeChanged
 * receives an ExerciseMode.
 */
package com.nd.hy.android.video.exercise;

import com.nd.hy.android.video.exercise.mode.ExerciseMode;

public abstract class ExerciseModeSource {
    public interface ModeListener {
        void onModeChanged(ExerciseMode exerciseMode);
    }

    public abstract void setModeListener(ModeListener modeListener);



}
