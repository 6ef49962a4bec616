/*
 * Runs a video player as a plugin application hosted by a PlayerHostController. The Builder
 * supplies the host, the container id and the config. The constructor wires an MPEngine, whose
 * state changes fan out to a per-session VideoStateDispatcher and to added listeners, and a
 * PluginWrapper, whose start callback triggers content loading. After start() builds the plugins,
 * the ContentProvider loads videos through the session's VideoPluginHub and playVideos opens the
 * first one in the engine. Opening, play, seek and destroy first ask the hub whether a plugin
 * vetoes them. Everything per-player is looked up through sessionKey, so several players can
 * coexist.
 */
package com.nd.hy.android.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.nd.hy.android.plugin.frame.Plugin;
import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginExtensionSet;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.video.core.VideoPluginHub;
import com.nd.hy.android.video.core.VideoStateDispatcher;
import com.nd.hy.android.video.core.callback.ContentCallback;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.VideoEngine;
import com.nd.hy.android.video.engine.listener.VideoStateListener;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.engine.mp.MPEngine;
import com.nd.hy.android.video.strategy.VideoSourceSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放器：插件应用，插件由配置文件给出，放在宿主的容器里；视频源由 ContentProvider 提供，
 * 选出可播放的视频后交给播放引擎，引擎状态经事件中心分发给插件。
 */
public class PlayerCallback extends Plugin {

    /** 控制条插件的标识，getToolBarView() 取它的视图 */
    public static final String CTRL_BAR_ID = "@+id/video_ctrl_bar";

    /** 检查视频源：先找出第一个可播放的，其余按清晰度各取一个 */
    private static final int CHECK_FLAGS = 1 | 2;

    /**
     * Counts every player built in this process and is never decremented; it only serves to give
     * each instance a distinct session key.
     */
    private static int instanceCount = 0;

    /**
     * 提供要播放的视频
     */
    public interface ContentProvider {
        void load(ContentCallback callback);
    }

    /**
     * 视频源加载的结果
     */
    public interface PlayerListener {
        void onContentLoaded(List<Video> videos);

        void onContentFailed(Exception exception);
    }

    /**
     * The class name plus the counter, so the third player built gets
     * com.nd.hy.android.video.PlayerCallback3; it selects this player's hub, dispatcher and source
     * selector.
     */
    private final String sessionKey;
    private final PlayerHostController host;
    private final int containerId;
    private final PluginWrapper<PlayerCallback> wrapper;
    private final VideoEngine engine = new MPEngine();
    private final VideoSourceSelector videoChecker;
    /**
     * Holds the videos from the last content load or playVideos call; getVideoList returns this
     * same list, not a copy.
     */
    private final List<Video> videoList = new ArrayList<Video>();
    private final List<PlayerListener> playerListeners = new ArrayList<PlayerListener>();
    private final List<VideoStateListener> stateListeners = new ArrayList<VideoStateListener>();
    private final Bundle arguments = new Bundle();
    private PluginWrapper.PluginLifecycle lifecycleListener;
    private ContentProvider contentProvider;
    private Video currentVideo;
    /**
     * The last state reported by the engine listener, starting at Idle.
     */
    private VideoState videoState = VideoState.Idle;
    /**
     * Set by start() and cleared by destroy(); together with the wrapper state it decides whether
     * a late content provider loads at once.
     */
    private boolean started;
    private boolean fullScreen;

    private PlayerCallback(Builder builder) {
        instanceCount++;
        this.sessionKey = PlayerCallback.class.getName() + instanceCount;
        this.host = builder.host;
        this.containerId = builder.containerId;
        // A null config falls back to the default configuration file.
        PlayerConfig config = builder.config != null ? builder.config : new PlayerConfig.Builder().build();
        this.videoChecker = new VideoSourceSelector(host.getContext(), sessionKey, CHECK_FLAGS);
        this.wrapper = new PluginWrapper<PlayerCallback>(this, config.getPluginPath());
        final VideoStateDispatcher dispatcher = new VideoStateDispatcher(sessionKey);
        engine.setStateListener(new VideoStateListener() {
            @Override
            public void onStateChanged(VideoState state, int subState, Object arg) {
                videoState = state;
                // While playing, the length and current time are copied into the current video so
                // its resume position tracks playback.
                if (currentVideo != null && state == VideoState.Playing) {
                    currentVideo.setLength(engine.getLength());
                    currentVideo.setLastPosition(engine.getTime());
                }
                // The session dispatcher hears each state before the added listeners do.
                dispatcher.onStateChanged(state, subState, arg);
                // Iterates over a copy so that a listener may add listeners during dispatch
                // without a ConcurrentModificationException.
                for (VideoStateListener listener : new ArrayList<VideoStateListener>(stateListeners)) {
                    listener.onStateChanged(state, subState, arg);
                }
            }
        });
        wrapper.setLifecycle(new PluginWrapper.PluginLifecycle<PlayerCallback>() {
            @Override
            public void onApplicationStart(PlayerCallback app) {
                if (lifecycleListener != null) {
                    lifecycleListener.onApplicationStart(app);
                }
                // Content is requested only once the plugins are started, and after the outer
                // lifecycle listener has run.
                loadContent();
            }

            @Override
            public void onApplicationStop(PlayerCallback app) {
                if (lifecycleListener != null) {
                    lifecycleListener.onApplicationStop(app);
                }
            }
        });
    }

    /* 插件应用 */

    @Override
    public String getTag() {
        return sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public Context getContext() {
        return host.getContext();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return host.getFragmentManager();
    }

    @Override
    public PluginExtensionSet getPluginDispatcher() {
        return wrapper.getExtensionSet();
    }

    @Override
    public void notifyHost() {
        // Exit goes through the host, whose default exitWith calls onPlayerExit.
        host.exitWith(this);
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        VideoPluginHub.getInstance(sessionKey).onToolBarStateChanged(visible);
    }

    @Override
    public boolean isToolbarVisible() {
        return VideoPluginHub.getInstance(sessionKey).isToolBarVisible();
    }

    @Override
    public void setFullScreen(boolean flag) {
        // The flag is stored first, so isFullScreen already reports the new value while the host
        // and the plugins react; the host is told before the plugin mode changes.
        fullScreen = flag;
        host.onScreenModeChanged(flag);
        changeMode(flag ? Mode.FULL_SCREEN : Mode.NORMAL);
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    public Mode getMode() {
        return wrapper.getMode();
    }

    public void changeMode(Mode mode) {
        wrapper.changeMode(mode);
    }

    public void setLifecycleListener(PluginWrapper.PluginLifecycle listener) {
        this.lifecycleListener = listener;
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null) {
            playerListeners.add(listener);
        }
    }

    public void addStateListener(VideoStateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    /**
     * 打开播放器时带入的参数（课程、资源...）
     */
    public Bundle getArguments() {
        return arguments;
    }

    /**
     * 重建后恢复打开时的参数
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Merges into the existing arguments, so keys that are not in the saved state keep
            // their values.
            arguments.putAll(savedInstanceState);
        }
    }

    /**
     * 在宿主容器里建立插件；插件建好后加载视频源
     */
    public void start() {
        // Plugin creation is handed to the wrapper; content loading follows from its
        // onApplicationStart callback rather than from here.
        wrapper.start(containerId);
        started = true;
    }

    public void setContentProvider(ContentProvider provider) {
        this.contentProvider = provider;
        // Loads at once only when the plugins are already running; otherwise onApplicationStart
        // uses the provider, so a provider set before start() waits until then.
        if (started && wrapper.getState() == PluginWrapper.STATE_STARTED) {
            loadContent();
        }
    }

    private void loadContent() {
        if (contentProvider != null) {
            // The session hub is passed as the callback, so results come back through the hub
            // rather than straight to this object.
            contentProvider.load(VideoPluginHub.getInstance(sessionKey));
        }
    }

    /* 事件中心回调 */

    public void onContentLoaded(List<Video> videos) {
        videoList.clear();
        // A null result empties the list, while listeners still receive the original argument,
        // which may be null.
        if (videos != null) {
            videoList.addAll(videos);
        }
        for (PlayerListener listener : new ArrayList<PlayerListener>(playerListeners)) {
            listener.onContentLoaded(videos);
        }
    }

    public void onContentFailed(Exception exception) {
        for (PlayerListener listener : new ArrayList<PlayerListener>(playerListeners)) {
            listener.onContentFailed(exception);
        }
    }

    /**
     * 播放选出的第一个视频，从它的续播位置开始；插件可以拦下
     */
    public void playVideos(List<Video> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        // Skips the copy when the caller passes getVideoList() itself, because clearing first
        // would empty the very list being copied.
        if (videos != videoList) {
            videoList.clear();
            videoList.addAll(videos);
        }
        Video video = videoList.get(0);
        // Playback starts from the stored position, for example the time saved by the last stop().
        long position = video.getLastPosition();
        currentVideo = video;
        // A true reply from the hub means a plugin vetoed this video, and the engine is left
        // untouched.
        if (!VideoPluginHub.getInstance(sessionKey).dispatchBeforeVideoPlay(video, position)) {
            engine.open(video.getVideoUrl(), position);
        }
    }

    /* 播放控制 */

    public void play() {
        if (!VideoPluginHub.getInstance(sessionKey).dispatchBeforeVideoPlayStart()) {
            engine.play();
        }
    }

    public void pause() {
        engine.pause();
    }

    /**
     * 返回跳到的位置，被插件拦下时返回 -1
     */
    public long seekTo(long time) {
        if (VideoPluginHub.getInstance(sessionKey).dispatchBeforeVideoSeek(time)) {
            return -1;
        }
        engine.seekTo(time);
        // Plugins are notified only after the engine seek, with currentVideo still null if nothing
        // has been played.
        VideoPluginHub.getInstance(sessionKey).notifyVideoSeek(currentVideo, time);
        return time;
    }

    public void replay(long time) {
        if (currentVideo != null) {
            currentVideo.setLastPosition(time);
            // Reopens the same url without asking the hub, unlike playVideos.
            engine.open(currentVideo.getVideoUrl(), time);
        }
    }

    public void setRate(float rate) {
        engine.setRate(rate);
        VideoPluginHub.getInstance(sessionKey).notifyRateChanged(rate);
    }

    public float getRate() {
        return engine.getRate();
    }

    public long getPosition() {
        return engine.getTime();
    }

    public long getDuration() {
        return engine.getLength();
    }

    public VideoState getVideoState() {
        return videoState;
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public VideoSourceSelector getVideoChecker() {
        return videoChecker;
    }

    public VideoEngine getEngine() {
        return engine;
    }

    /**
     * 控制条的视图（没有控制条插件时是插件容器）
     */
    public View getToolBarView() {
        PluginExtension ctrlBar = wrapper.getExtensionSet().getPlugin(CTRL_BAR_ID);
        // Falls back to the wrapper's container when the control-bar plugin is missing or has no
        // view yet.
        return ctrlBar != null && ctrlBar.getView() != null ? ctrlBar.getView() : wrapper.getContainerView();
    }

    /**
     * 停止播放，插件收到 onVideoPlayerStop
     */
    public void stop() {
        if (currentVideo != null) {
            // The position is read before engine.stop() so the video can resume from there later.
            currentVideo.setLastPosition(engine.getTime());
        }
        engine.stop();
        VideoPluginHub.getInstance(sessionKey).notifyPlayerStop();
    }

    /**
     * 播放结束（出错不再重试等），交给宿主退出
     */
    public void finishPlay() {
        stop();
        notifyHost();
    }

    /**
     * 释放引擎并卸下插件；插件可以在 onBeforeAppDestroy 里拦下
     */
    public void destroy() {
        VideoPluginHub hub = VideoPluginHub.getInstance(sessionKey);
        // A veto leaves the player fully running.
        if (hub.dispatchBeforeAppDestroy()) {
            return;
        }
        // The order is: save the position and stop playback, tell the plugins, release the engine,
        // then tear down the plugins; started is cleared so a later setContentProvider does not
        // load.
        stop();
        hub.notifyAppDestroy();
        engine.release();
        wrapper.stop();
        started = false;
    }

    public static class Builder {
        private PlayerHostController host;
        private int containerId;
        private PlayerConfig config;

        public Builder setHost(PlayerHostController host) {
            this.host = host;
            return this;
        }

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder setConfig(PlayerConfig config) {
            this.config = config;
            return this;
        }

        public PlayerCallback build() {
            if (host == null) {
                // The constructor takes its Context from the host, so building without a host
                // fails here; containerId is 0 unless set.
                throw new IllegalStateException("PlayerHostController must be set");
            }
            return new PlayerCallback(this);
        }
    }
}
