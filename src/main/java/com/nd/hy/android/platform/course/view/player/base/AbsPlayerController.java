/*
 * Base for controllers that drive a CoursePlayer on behalf of a PlayerHost, holding the display
 * settings (scale type, full-screen flag, cover, preview flag and extras) that subclasses read
 * when they build the player. The lifecycle hooks start, setResource and destroy are overridable
 * defaults: setResource calls loadExercise and destroy calls removeExerciseFragment, and both of
 * those do nothing here. A subclass that shows exercises overrides the two inner hooks, while one
 * that plays media overrides the outer ones. The two listener factories return a fresh logging
 * listener on each call.
 */
package com.nd.hy.android.platform.course.view.player.base;

import android.os.Bundle;

import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.listener.VideoStateListener;
import com.nd.hy.android.video.engine.model.ScaleType;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.util.PlayerLog;

import java.util.List;

public abstract class AbsPlayerController {

    protected PlayerHost host;
    protected CoursePlayer coursePlayer;
    protected ScaleType scaleType;
    /**
     * Stays true until setFullScreen is called.
     */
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
        // Falls back to FitOriginal while no scale type has been set, or after it was set to null;
        // the field itself stays null.
        return scaleType != null ? scaleType : ScaleType.FitOriginal;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    protected String cover;

    protected boolean preview;

    /**
     * Starts as an empty Bundle, and setExtras swaps null for a new one, so getExtras returns null
     * only if a subclass assigns the field directly.
     */
    protected Bundle extras = new Bundle();

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * 课程和资源等打开参数，播放器插件可以读到
     */
    public void setExtras(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * 建立播放器（CoursePlayer.startPlayer）
     */
    public void start() {
    }

    /**
     * 打开资源；默认按练习加载
     */
    public void setResource(ResourceProvider provider) {
        // A subclass that keeps this default loads every resource it is given as an exercise.
        loadExercise(provider);
    }

    /**
     * 换资源或关闭时释放；默认移去练习页（不经宿主退出，宿主关闭时正调着这里）
     */
    public void destroy() {
        removeExerciseFragment();
    }

    /**
     * 播放状态记入播放日志
     */
    protected VideoStateListener getStateListener() {
        return new VideoStateListener() {
            @Override
            public void onStateChanged(VideoState videoState, int subState, Object arg) {
                PlayerLog.logWithTag(AbsPlayerController.this, "video state: " + videoState + " (" + subState + ")");
            }
        };
    }

    /**
     * 视频源加载结果记入播放日志
     */
    protected PlayerCallback.PlayerListener getPlayerListener() {
        return new PlayerCallback.PlayerListener() {
            @Override
            public void onContentLoaded(List<Video> videos) {
                // A null list is logged as 0 sources instead of throwing.
                PlayerLog.logWithTag(AbsPlayerController.this, "video sources: " + (videos == null ? 0 : videos.size()));
            }

            @Override
            public void onContentFailed(Exception exception) {
                PlayerLog.logWithTag(AbsPlayerController.this, "video sources failed: " + exception);
            }
        };
    }

    /**
     * Each subclass supplies how its own state is rebuilt from a saved Bundle.
     */
    public abstract void restoreState(Bundle savedInstanceState);

    public void exitPlayer() {
    }

    public void removeExerciseFragment() {
    }

    public void loadExercise(ResourceProvider resourceProvider) {
    }
}
