/*
 * Variant of ReaderController that treats the reader as a one-shot screen: close and toolbar
 * requests from the reader finish the host instead of switching fullscreen. It builds the reader
 * like its parent but without keepScreenOn, and it keeps the parent's start, setResource and
 * plugin lifecycle handling, so only destroy and createReader differ.
 */
package com.nd.hy.android.platform.course.view.player.reader;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.ReaderHost;

/**
 * 阅读器插件的实现类
 *
 */
public class ReaderLauncher extends ReaderController {
    public ReaderLauncher(PlayerHost player, CoursePlayer playerView, boolean forceLandscape) {
        super(player, playerView, forceLandscape);
    }

    @Override
    public void destroy() {
        // Unlike the parent, destroy does not release the reader; it only calls notifyHost.
        // Because start calls destroy, a restart does not run cleanUpReader on the previous
        // reader.
        if (reader != null) {
            reader.notifyHost();
        }
    }

    @Override
    protected void createReader() {
        reader = new Reader.Builder().containerId(coursePlayer.getId())
                                     .host(new ReaderHost<PlayerHost>(host) {
                                         @Override
                                         public void notifyClose(Reader reader) {
                                             // Each close releases the reader, re-encrypting a
                                             // PDF, and finishes the host; the reader field itself
                                             // is not cleared here.
                                             cleanUpReader(reader);
                                             if (ReaderLauncher.this.host != null) {
                                                 ReaderLauncher.this.host.finish();
                                             }
                                         }

                                         @Override
                                         public boolean isToolbarVisible() {
                                             return ReaderLauncher.this.host.isPlaybackActive();
                                         }

                                         @Override
                                         public void setToolbarVisible(boolean isVisible) {
                                             // Any visibility change, true or false, finishes the
                                             // host.
                                             ReaderLauncher.this.host.finish();
                                         }

                                         @Override
                                         public Context getContext() {
                                             return ReaderLauncher.this.host.getHostActivity();
                                         }

                                         @Override
                                         public FragmentManager getFragmentManager() {
                                             return ReaderLauncher.this.host.getSupportFragmentManager();
                                         }

                                     })
                                     .configuration(config)
                                     .hasFixedScale(forceLandscape)
                                     .build();
        reader.setPageListener(this);
        reader.setExtras(getExtras());
        reader.open();
    }
}
