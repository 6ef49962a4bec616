/*
 * Runs the document reader inside the course player's container view and connects it to a
 * ResourceDocLoader. start releases any earlier reader, loads reader_configuration.xml and builds
 * a new Reader. setResource and restoreState use the reader field, so they must follow start. The
 * loader reaches the reader at once in setResource if the reader is already initialized, or later
 * when the plugin lifecycle reports that the reader has started. Close and toolbar requests from
 * the reader go to the PlayerHost, which handles orientation, screen mode and finishing.
 */
package com.nd.hy.android.platform.course.view.player.reader;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.player.FileCryptHelper;
import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerController;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.ReaderConfiguration;
import com.nd.hy.android.reader.ReaderHost;
import com.nd.hy.android.reader.ReaderLoader;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.util.VideoScreenHelper;

/**
 * 阅读器插件的实现类
 *
 */
public class ReaderController extends AbsPlayerController implements PluginWrapper.PluginLifecycle {

    protected ReaderConfiguration config;

    protected Reader reader;

    protected ReaderLoader loader;

    /**
     * Screen mode last passed to the host by setToolbarVisible; it is sent as the previous state
     * on the next change.
     */
    protected boolean fullScreen = false;

    /**
     * When true, the reader is built with a fixed scale.
     */
    protected boolean forceLandscape = false;

    /**
     * 构造方法
     *
     * @param player 播放器
     */
    public ReaderController(PlayerHost player, CoursePlayer playerView, boolean forceLandscape) {
        super(player, playerView);
        this.forceLandscape = forceLandscape;
    }

    @Override
    public void start() {
        // Releases the previous reader first, re-encrypting its PDF, so a restart does not leave
        // the old reader open.
        this.destroy();
        this.loadConfiguration();
        this.createReader();
    }

    @Override
    public void destroy() {
        cleanUpReader(reader);
    }

    @Override
    public void setResource(ResourceProvider provider) {
        // A new loader is made for each resource; the reader asks it for documents once it is set
        // as the plugin dispatcher.
        loader = new ResourceDocLoader(host, provider);
        // The reader was built in start(), before the course player set the extras: the plugins
        // read them from the reader's bundle once they are created.
        reader.getExtras().putAll(getExtras());
        // If the reader is not initialized yet, onReaderAttached installs the loader when the
        // plugin starts.
        if (reader.isInitialized()) {
            reader.setPluginDispatcher(loader);
        }
    }

    @Override
    public void restoreState(Bundle state) {
        reader.setSavedState(state);
    }

    /**
     * 加载自定义配置项
     */
    private void loadConfiguration() {
        config = new ReaderConfiguration.Builder().configFile("reader_configuration.xml")
                                                  .build();
    }

    /**
     * 实例化阅读器
     */
    protected void createReader() {
        reader = new Reader.Builder().containerId(coursePlayer.getId())
                                     .host(new ReaderHost<PlayerHost>(host) {
                                         @Override
                                         public void notifyClose(Reader reader) {
                                             // Closing while playback is active only leaves
                                             // fullscreen, switching to portrait and a
                                             // non-fullscreen screen mode; otherwise the reader is
                                             // released and the host is finished.
                                             if (isToolbarVisible()) {
                                                 ReaderController.this.host.getHostActivity()
                                                  .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                 ReaderController.this.host.setScreenMode(false, false);
                                             } else {
                                                 exitReader();
                                             }
                                         }

                                         @Override
                                         public boolean isToolbarVisible() {
                                             return ReaderController.this.host.isPlaybackActive();
                                         }

                                         @Override
                                         public void setToolbarVisible(boolean isVisible) {
                                             // The host receives the new visibility together with
                                             // the previous fullScreen value, so fullScreen has to
                                             // be updated after this call and not before it.
                                             ReaderController.this.host.setScreenMode(isVisible, ReaderController.this.fullScreen);
                                             ReaderController.this.fullScreen = isVisible;
                                             // System UI is hidden while the toolbar is reported
                                             // visible and shown again when it is not.
                                             if (isVisible) {
                                                 VideoScreenHelper.hideSystemUi(ReaderController.this.host.getHostActivity());
                                             } else {
                                                 VideoScreenHelper.showSystemUi(ReaderController.this.host.getHostActivity());
                                             }
                                         }

                                         @Override
                                         public Context getContext() {
                                             return ReaderController.this.host.getHostActivity();
                                         }

                                         @Override
                                         public FragmentManager getFragmentManager() {
                                             return ReaderController.this.host.getSupportFragmentManager();
                                         }

                                     })
                                     .configuration(config)
                                     .keepScreenOn(true)
                                     .hasFixedScale(forceLandscape)
                                     .build();
        reader.setPageListener(this);
        // Extras are attached before open; setResource later adds the course player's extras into
        // the same bundle.
        reader.setExtras(getExtras());
        reader.open();
    }

    /**
     * 关闭阅读器
     */
    private void exitReader() {
        cleanUpReader(reader);
        // Cleared so that onReaderAttached does not set a dispatcher on the released reader.
        reader = null;
        if (host != null) {
            host.finish();
        }
    }

    protected void cleanUpReader(Reader reader) {
        if (reader != null) {
            // A PDF document is encrypted again before release, reversing the decrypt done when
            // OfflineDocResourceGetter built it.
            if (reader.getDocument() != null && reader.getDocument()
                                                      .getDocType() == Document.Type.PDF) {
                FileCryptHelper.encrypt(reader.getDocument()
                                              .getDocUri());
            }

            reader.release();
        }
    }

    @Override
    public void onApplicationStart(Object plugin) {
        // The plugin object is cast to Reader; any other type throws ClassCastException.
        this.onReaderAttached((Reader) plugin);
    }

    public void onReaderAttached(Reader reader) {
        // The dispatcher is set on the reader this controller holds, not on the argument, and only
        // once both a loader and a reader exist.
        if (loader != null && this.reader != null) {
            this.reader.setPluginDispatcher(loader);
        }
    }

    @Override
    public void onApplicationStop(Object plugin) {
        this.onReaderStopped((Reader) plugin);
    }

    public void onReaderStopped(Reader reader) {
        // Drops the reference when the plugin stops; onReaderAttached then skips setting a
        // dispatcher until start builds a new reader.
        this.reader = null;
    }
}
