/*
 * Routes player events to the plugins registered under one app id, and routes plugin requests back
 * to that id's player. One hub per id is kept in a static map. Each call looks up the current
 * extensions and player afresh from PluginManager, so plugins added or removed later are seen on
 * the next event; only the toolbar flag is stored. Plugins get events in three ways: a direct call
 * on the caller's thread, a task posted to the plugin's view, or an Rx stream built by forEach
 * from a mapper and a consumer. With no plugin registered for the id, every notification does
 * nothing.
 */
package com.nd.hy.android.video.core;

import android.view.MotionEvent;

import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.callback.ContentCallback;
import com.nd.hy.android.video.core.callback.ToolBarCallback;
import com.nd.hy.android.video.core.listener.OnTryPlayListener;
import com.nd.hy.android.video.core.listener.VideoErrorListener;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;
import com.nd.hy.android.video.engine.model.VideoState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 一个播放器的事件中心：把引擎状态、内容加载、手势、工具栏和错误分发给该播放器的插件，
 * 并把插件的请求（开始播放、重新加载、结束）交给播放器。
 */
public class VideoPluginHub implements ContentCallback, ToolBarCallback, VideoErrorListener {

    /**
     * getInstance adds entries and nothing in this class removes them, so a hub stays in the map
     * for the life of the process.
     */
    private static final Map<String, VideoPluginHub> instances = new HashMap<String, VideoPluginHub>();

    /**
     * Drops the null that the to*Plugin mappers return for extensions that are not VideoPlugins.
     */
    private static final Func1<VideoPlugin, Boolean> NOT_NULL = new Func1<VideoPlugin, Boolean>() {
        @Override
        public Boolean call(VideoPlugin plugin) {
            return plugin != null;
        }
    };

    private final String appId;
    /**
     * Starts visible. Only onToolBarStateChanged writes it, including the flip done by
     * onGestureSingleTab.
     */
    private boolean toolBarVisible = true;

    /**
     * 没有时创建
     */
    public static synchronized VideoPluginHub getInstance(String appId) {
        // Synchronized, so two threads asking for a new id get the same hub. A null id is a valid
        // HashMap key and gets its own hub.
        VideoPluginHub hub = instances.get(appId);
        if (hub == null) {
            hub = new VideoPluginHub(appId);
            instances.put(appId, hub);
        }
        return hub;
    }

    private VideoPluginHub(String appId) {
        this.appId = appId;
    }

    private List<PluginExtension> extensions() {
        // Returns an empty list when the id has no registered plugin, which turns every dispatch
        // into a no-op.
        PluginWrapper wrapper = PluginManager.getInstance().getPlugin(appId);
        if (wrapper == null) {
            return Collections.emptyList();
        }
        return wrapper.getExtensionSet().getExtensions();
    }

    private List<VideoPlugin> plugins() {
        // Builds a new list on every call, keeping only extensions that are VideoPlugins, in the
        // extension set's order.
        List<VideoPlugin> list = new ArrayList<VideoPlugin>();
        for (PluginExtension extension : extensions()) {
            VideoPlugin plugin = toStatePlugin(extension);
            if (plugin != null) {
                list.add(plugin);
            }
        }
        return list;
    }

    private PlayerCallback player() {
        // Returns null when no plugin is registered, when its instance reference holds nothing, or
        // when the instance is not a PlayerCallback. Every caller checks for null before use.
        PluginWrapper wrapper = PluginManager.getInstance().getPlugin(appId);
        Object app = wrapper == null ? null : wrapper.getInstanceRef().get();
        return app instanceof PlayerCallback ? (PlayerCallback) app : null;
    }

    private void forEach(Func1<PluginExtension, VideoPlugin> mapper, Action1<VideoPlugin> action) {
        // Maps each extension, drops nulls and runs the action per plugin on the calling thread.
        // Under RxJava an exception from the action goes to ErrorConsumer and ends the stream, so
        // plugins after the failing one miss that event.
        Observable.from(extensions()).map(mapper).filter(NOT_NULL).subscribe(action, ErrorConsumer.getInstance());
    }

    /**
     * 插件有视图时排到视图的消息队列里，否则立即执行
     */
    private static void post(VideoPlugin plugin, Runnable task) {
        // With a view, the task runs later on the view's thread, so it can land after direct calls
        // made in the same dispatch.
        if (plugin.getView() != null) {
            plugin.getView().post(task);
        } else {
            task.run();
        }
    }

    /* 引擎状态（VideoStateDispatcher） */

    public void notifyState(VideoState state) {
        // State changes use the Rx path, so a plugin that throws does not throw back to the
        // engine.
        forEach(PluginFrameMapper.getInstance(), PluginStateConsumer.create(state));
    }

    public void notifyBufferStart() {
        // Buffer events are direct calls on the caller's thread. An exception in one plugin
        // reaches the caller and skips the remaining plugins.
        for (VideoPlugin plugin : plugins()) {
            plugin.onVideoPlayStart();
        }
    }

    public void notifyBufferProgress(float percent) {
        for (VideoPlugin plugin : plugins()) {
            plugin.onVideoLoading(percent);
        }
    }

    public void notifyBufferEnd(float percent) {
        for (VideoPlugin plugin : plugins()) {
            plugin.onVideoLoadingRate(percent);
        }
    }

    /**
     * 播放中的定时进度
     */
    public void notifySeeking() {
        // The position is read once, so every plugin gets the same time; it is 0 when no player is
        // attached. onVideoPositionChanged runs at once, while the time task may be deferred by
        // post.
        PlayerCallback player = player();
        long time = player == null ? 0 : player.getPosition();
        for (VideoPlugin plugin : plugins()) {
            plugin.onVideoPositionChanged();
            post(plugin, PluginTimeTask.create(plugin, time));
        }
    }

    public void notifyUserPause() {
        for (VideoPlugin plugin : plugins()) {
            post(plugin, PluginStateTask.create(plugin, VideoState.Pause));
        }
    }

    public void notifyCompletion(VideoState state) {
        for (VideoPlugin plugin : plugins()) {
            plugin.onVideoFinish(state);
        }
    }

    public void notifyError(VideoState state, PlayErrorInfo errorInfo) {
        forEach(PluginStateErrorMapper.getInstance(), PluginInfoConsumer.create(state, errorInfo));
    }

    /* 播放器的动作 */

    /**
     * 有插件拦下时返回 true
     */
    public boolean dispatchBeforeVideoPlay(Video video, long startTime) {
        // Plugins are asked in order, and the first true ends the loop, so later plugins never see
        // the request. With no plugins the result is false. dispatchBeforeVideoPlayStart,
        // dispatchBeforeVideoSeek and dispatchBeforeAppDestroy follow the same rule.
        for (VideoPlugin plugin : plugins()) {
            if (plugin.onBeforeVideoPlay(video, startTime)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchBeforeVideoPlayStart() {
        for (VideoPlugin plugin : plugins()) {
            if (plugin.onBeforeVideoPlayStart()) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchBeforeVideoSeek(long time) {
        for (VideoPlugin plugin : plugins()) {
            if (plugin.onBeforeVideoSeek(time)) {
                return true;
            }
        }
        return false;
    }

    public void notifyVideoSeek(Video video, long time) {
        for (VideoPlugin plugin : plugins()) {
            post(plugin, PluginSeekTask.create(plugin, video, time));
        }
    }

    public void notifyVideoListUpdate(List<Video> videos) {
        for (VideoPlugin plugin : plugins()) {
            post(plugin, PluginListTask.create(plugin, videos));
        }
    }

    public void notifyRateChanged(float rate) {
        for (VideoPlugin plugin : plugins()) {
            post(plugin, PluginRateTask.create(plugin, rate));
        }
    }

    public void notifyPlayerStop() {
        // The stop event uses the Rx path with a shared, stateless consumer.
        forEach(PluginStopMapper.getInstance(), PluginStopConsumer.getInstance());
    }

    public boolean dispatchBeforeAppDestroy() {
        for (VideoPlugin plugin : plugins()) {
            if (plugin.onBeforeAppDestroy()) {
                return true;
            }
        }
        return false;
    }

    public void notifyAppDestroy() {
        for (VideoPlugin plugin : plugins()) {
            plugin.onAppDestroy();
        }
    }

    /* 内容加载 */

    @Override
    public void onContentLoadingComplete(List<Video> videos) {
        // The player is told first, then the plugins through the Rx path. A missing player is
        // skipped without stopping delivery to plugins.
        PlayerCallback player = player();
        if (player != null) {
            player.onContentLoaded(videos);
        }
        forEach(PluginListMapper.getInstance(), PluginListConsumer.create(videos));
    }

    @Override
    public void onContentLoadingFailed(Exception exception) {
        // The error keeps its default type UNKNOWN, and a null exception gives a null message. The
        // player hears of the failure before plugins receive it through onErrorFinish.
        PlayErrorInfo errorInfo = new PlayErrorInfo();
        errorInfo.setMessage(exception == null ? null : exception.getMessage());
        PlayerCallback player = player();
        if (player != null) {
            player.onContentFailed(exception);
        }
        onErrorFinish(errorInfo);
    }

    /**
     * 可播放的视频已选出，从第一个开始播放
     */
    public void onCheckEnd(List<Video> videos) {
        PlayerCallback player = player();
        // Without a player the chosen list is dropped.
        if (player != null) {
            player.playVideos(videos);
        }
    }

    /**
     * 出错后换一组视频重新播放
     */
    public void onReload(List<Video> videos) {
        // The list update may be posted to plugin views, so those plugins can receive it after
        // playVideos has already run.
        notifyVideoListUpdate(videos);
        onCheckEnd(videos);
    }

    public void onErrorFinish(PlayErrorInfo errorInfo) {
        forEach(PluginErrorMapper.getInstance(), PluginModelConsumer.create(errorInfo));
    }

    /**
     * 问各插件要不要从 position 重试；有一个同意就重试
     */
    public void onTryPlay(Video video, long position, boolean isTry) {
        // Works in two passes. First every listener is asked, with no early exit, and any true
        // turns the retry on. Then every listener learns the outcome. For example, isTry false
        // with answers false and true gives tryPlay true for all listeners. An isTry of true
        // cannot be turned off.
        boolean tryPlay = isTry;
        List<VideoPlugin> plugins = plugins();
        for (VideoPlugin plugin : plugins) {
            if (plugin instanceof OnTryPlayListener && ((OnTryPlayListener) plugin).onBeforeTryPlay(video, position)) {
                tryPlay = true;
            }
        }
        for (VideoPlugin plugin : plugins) {
            if (plugin instanceof OnTryPlayListener) {
                ((OnTryPlayListener) plugin).onTryPlay(video, position, tryPlay);
            }
        }
    }

    @Override
    public void onVideoError(UploadErrorMessage errorMessage) {
        for (PluginExtension extension : extensions()) {
            // Goes to any extension implementing the interface, not only to VideoPlugins.
            if (extension instanceof VideoErrorListener) {
                ((VideoErrorListener) extension).onVideoError(errorMessage);
            }
        }
    }

    /* 工具栏 */

    public boolean isToolBarVisible() {
        return toolBarVisible;
    }

    @Override
    public void onToolBarActionStart() {
        for (PluginExtension extension : extensions()) {
            if (extension instanceof ToolBarCallback) {
                ((ToolBarCallback) extension).onToolBarActionStart();
            }
        }
    }

    @Override
    public void onToolBarStateChanged(boolean visible) {
        // The value is stored before notifying, so isToolBarVisible called inside a callback
        // already returns the new value.
        toolBarVisible = visible;
        for (PluginExtension extension : extensions()) {
            if (extension instanceof ToolBarCallback) {
                ((ToolBarCallback) extension).onToolBarStateChanged(visible);
            }
        }
    }

    @Override
    public void onToolBarActionEnd() {
        for (PluginExtension extension : extensions()) {
            if (extension instanceof ToolBarCallback) {
                ((ToolBarCallback) extension).onToolBarActionEnd();
            }
        }
    }

    /* 手势（画面区域） */

    public void onGestureStart(MotionEvent event) {
        for (VideoPlugin plugin : plugins()) {
            // Each plugin gets its own copy from MotionEvent.obtain, because the platform may
            // recycle the original once dispatch returns, while the posted task runs later.
            post(plugin, PluginTouchTask.create(plugin, MotionEvent.obtain(event)));
        }
    }

    public boolean onGestureProgress(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
        for (VideoPlugin plugin : plugins()) {
            // Only current is copied and forwarded. The result is true in every case.
            post(plugin, PluginMotionTask.create(plugin, MotionEvent.obtain(current)));
        }
        return true;
    }

    public void onGestureEnd(MotionEvent event) {
        for (VideoPlugin plugin : plugins()) {
            post(plugin, PluginTouchTask.create(plugin, MotionEvent.obtain(event)));
        }
    }

    /**
     * 单击画面切换工具栏
     */
    public boolean onGestureSingleTab(MotionEvent event) {
        // Flips the stored visibility (for example, true becomes false) and sends the new value to
        // every toolbar extension.
        onToolBarStateChanged(!toolBarVisible);
        return true;
    }

    /* 插件任务（Plugin*Task / *Consumer）调用的分发 */

    static VideoPlugin toStatePlugin(PluginExtension extension) {
        // Returns null for extensions that are not VideoPlugins. The other to*Plugin methods
        // delegate here, so every mapper filters the same way.
        return extension instanceof VideoPlugin ? (VideoPlugin) extension : null;
    }

    static VideoPlugin toStateErrorPlugin(PluginExtension extension) {
        return toStatePlugin(extension);
    }

    static VideoPlugin toErrorPlugin(PluginExtension extension) {
        return toStatePlugin(extension);
    }

    static VideoPlugin toStopPlugin(PluginExtension extension) {
        return toStatePlugin(extension);
    }

    static VideoPlugin toListPlugin(PluginExtension extension) {
        return toStatePlugin(extension);
    }

    /**
     * The static one-line forwarders below are called by this package's plugin tasks and
     * consumers. Each calls the matching VideoPlugin method with no checks, so plugin must not be
     * null.
     */
    static void applyState(VideoState state, VideoPlugin plugin) {
        plugin.onVideoStateChanged(state);
    }

    static void applyStateError(VideoState state, PlayErrorInfo info, VideoPlugin plugin) {
        plugin.onPlayError(state, info);
    }

    static void applyError(PlayErrorInfo info, VideoPlugin plugin) {
        plugin.onPlayErrorFinish(info);
    }

    static void applyList(List list, VideoPlugin plugin) {
        plugin.onContentLoadingComplete(list);
    }

    static void onVideoStateChanged(VideoPlugin plugin, VideoState state) {
        plugin.onVideoStateChanged(state);
    }

    static void onPlayTimeChanged(VideoPlugin plugin, long time) {
        plugin.onPlayTimeChanged(time);
    }

    static void onVideoSeek(VideoPlugin plugin, Video video, long time) {
        plugin.onVideoSeek(video, time);
    }

    static void onVideoListUpdate(VideoPlugin plugin, List list) {
        plugin.onVideoListUpdate(list);
    }

    static void onPlaylistUpdate(VideoPlugin plugin, List list) {
        plugin.onPlaylistUpdate(list);
    }

    static void onPlayListNotifyChanged(VideoPlugin plugin, int index) {
        plugin.onPlayListNotifyChanged(index);
    }

    static void onVideoPlaySpeedChanged(VideoPlugin plugin, float rate) {
        plugin.onVideoPlaySpeedChanged(rate);
    }

    static void onVolumeChanged(VideoPlugin plugin, float volume) {
        plugin.onVolumeChanged(volume);
    }

    static void onCountChanged(VideoPlugin plugin, int count) {
        plugin.onCountChanged(count);
    }

    static void onContinuePlay(VideoPlugin plugin, boolean continuePlay) {
        plugin.onContinuePlay(continuePlay);
    }

    static void onLimitRangeToggled(VideoPlugin plugin, boolean toggle) {
        plugin.onLimitRangeToggled(toggle);
    }

    static void onLimitRangeChanged(VideoPlugin plugin, long start, long end) {
        plugin.onLimitRangeChanged(start, end);
    }

    static void onSeekTime(VideoPlugin plugin, long recordTime) {
        plugin.onSeekTime(recordTime);
    }

    static void onVideoLengthChanged(VideoPlugin plugin, long length) {
        plugin.onVideoLengthChanged(length);
    }

    static void onMotionEvent(VideoPlugin plugin, MotionEvent event) {
        plugin.onMotionEvent(event);
    }

    static void onTouched(VideoPlugin plugin, MotionEvent event) {
        plugin.onTouched(event);
    }
}
