package com.nd.hy.android.platform.course.view.player.base;

import android.os.Bundle;

import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.engine.model.ScaleType;

/**
 * Base for player controllers bound to one host and one CoursePlayer. fullScreen starts true and
 * scaleType starts unset.
 */
public abstract class AbsPlayerController {

    protected PlayerHost host;
    protected CoursePlayer coursePlayer;
    protected ScaleType scaleType;
    protected boolean fullScreen = true;
    protected String tag;
    public AbsPlayerController(PlayerHost host, CoursePlayer coursePlayer) {
        this.host = host;
        this.coursePlayer = coursePlayer;
    }

    public AbsPlayerController setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public ScaleType getScaleType() {
        // Unset scale type falls back to FitOriginal, so callers never get null.
        return scaleType != null ? scaleType : ScaleType.FitOriginal;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Subclasses rebuild their state from the bundle; it may be null on a first start.
     */
    public abstract void restoreState(Bundle savedInstanceState);

    public abstract void exitPlayer();

    /**
     * Counterpart of loadExercise: removes whatever exercise fragment it attached.
     */
    public abstract void removeExerciseFragment();

    public abstract void loadExercise(ResourceProvider resourceProvider);
}
