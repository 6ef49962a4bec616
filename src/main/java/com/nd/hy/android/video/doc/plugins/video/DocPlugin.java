/*
 * Hosts a document reader inside the video player and hands it a content loader once the reader
 * has started. onCreated builds the reader configuration and then the reader itself, targeting the
 * fr_video_doc container. It then registers this plugin on the reader, opens the reader and
 * registers the app id with VideoDocManager. A loader passed to open() and the reader's start
 * callback may arrive in either order. Whichever comes second passes the loader to
 * setPluginDispatcher, using the mReaderIsReady flag, which the stop callback clears again.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.ReaderConfiguration;
import com.nd.hy.android.reader.ReaderHost;
import com.nd.hy.android.reader.ReaderLoader;
import com.nd.hy.android.video.doc.VideoDocManager;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.plugins.base.VideoDocPlugin;

public class DocPlugin extends VideoDocPlugin implements PluginWrapper.PluginLifecycle<Reader> {
    private Reader mReaderPlayer;
    private ReaderLoader mContentProvider;
    private ReaderConfiguration mConfiguration;
    /**
     * True between onApplicationStart and onApplicationStop; both open() and onApplicationStart
     * check it, so the loader reaches the reader only while it is running.
     */
    private boolean mReaderIsReady = false;

    public DocPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Must run before startReaderPlayer, because that method hands mConfiguration to the
        // reader builder; in the reverse order the builder would receive null.
        initConfiguration();
        startReaderPlayer();
    }

    /**
     * 初始化配置文件
     */
    private void initConfiguration() {
        // 1、配置文件
        mConfiguration = new ReaderConfiguration.Builder().configFile("video_doc_configuration.xml").build();
    }

    /**
     * 开启文档播放器
     */
    private void startReaderPlayer() {
        // 2、构建文档实例
        mReaderPlayer = new Reader.Builder().
                containerId(R.id.fr_video_doc).
                host(new ReaderHost<DocPlugin>(this) {
                    @Override
                    public void setToolbarVisible(boolean visible) {

                    }

                    @Override
                    public boolean isToolbarVisible() {
                        // The toolbar is reported visible exactly when the player is full screen;
                        // setToolbarVisible above ignores its argument, so the reader cannot
                        // change this answer.
                        return isFullScreen();
                    }

                    @Override
                    public FragmentManager getFragmentManager() {
                        // Reader fragments go through the video player's fragment manager, so they
                        // live alongside the player's own fragments.
                        return getVideoPlayer().getFragmentManager();
                    }

                    @Override
                    public Context getContext() {
                        return DocPlugin.this.getContext();
                    }

                    @Override
                    public void notifyClose(Reader reader) {

                    }
                }).
                configuration(mConfiguration).
                build();
        // 3、注册扩展
        mReaderPlayer.setPageListener(this);
        // 4、启动
        mReaderPlayer.open();
        // 5、设置多播管理实例
        VideoDocManager.registerAlt(getAppId());
    }

    /**
     * 设置文档数据源
     *
     * @param contentProvider 文档数据提供者
     */
    public void open(ReaderLoader contentProvider) {
        // The loader is stored even if the reader is not ready, so onApplicationStart can apply it
        // later; calling open() again replaces the stored loader.
        this.mContentProvider = contentProvider;
        if (mReaderIsReady) {
            mReaderPlayer.setPluginDispatcher(mContentProvider);
        }
    }

    @Override
    public void onApplicationStart(Reader player) {
        mReaderIsReady = true;
        // If open() has not been called yet there is nothing to hand over; a later open() applies
        // the loader because the flag is now true.
        if (mContentProvider != null) {
            mReaderPlayer.setPluginDispatcher(mContentProvider);
        }
    }

    @Override
    public void onApplicationStop(Reader player) {
        // After this, open() only stores the loader until the reader starts again.
        mReaderIsReady = false;
    }

    public Reader getReaderPlayer() {
        return mReaderPlayer;
    }

    @Override
    public void onModeChanged(Mode newMode) {
        super.onModeChanged(newMode);
    }

    @Override
    public void show(boolean withAnimation) {
        super.show(withAnimation);
    }

    @Override
    public void show() {
        super.show();
    }
}
