/*
 * Radio buttons that switch the session's display mode between video-and-document, video only and
 * document only. The plugin shows only while the session for this app id is opened. onCreated
 * checks the button for the current mode before any listeners are attached, so that initial check
 * broadcasts nothing. It then broadcasts the current mode once through VideoDocManager. Afterwards
 * each user selection writes the new mode into the session first and then notifies the manager.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocManager;
import com.nd.hy.android.video.doc.VideoDocSession;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;

public class VideoDocModePlugin extends VideoPlugin {
    private RadioButton mRbModeVideoAndDoc;
    private RadioButton mRbModeVideo;
    private RadioButton mRbModeDoc;

    @Override
    public void show() {
        // While no document session is opened, show requests are dropped, so the mode switch never
        // appears for plain video.
        if (VideoDocSession.find(getAppId()).isOpened()) {
            super.show();
        }
    }

    @Override
    public void show(boolean withAnimation) {
        if (VideoDocSession.find(getAppId()).isOpened()) {
            super.show(withAnimation);
        }
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        // Runs on each playback start, so the switch appears as soon as a document session is
        // open.
        show();
    }

    public VideoDocModePlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mRbModeDoc = ((RadioButton) findViewById(R.id.rb_document_mode));
        mRbModeVideo = ((RadioButton) findViewById(R.id.rb_video_mode));
        mRbModeVideoAndDoc = ((RadioButton) findViewById(R.id.rb_video_and_doc_mode));
        // The switch has no default branch, so a mode other than these three leaves every button
        // unchecked.
        switch (VideoDocSession.find(getAppId()).getDisplayMode()) {
            case VIDEO_AND_DOC:
                mRbModeVideoAndDoc.setChecked(true);
                break;
            case VIDEO:
                mRbModeVideo.setChecked(true);
                break;
            case DOC:
                mRbModeDoc.setChecked(true);
                break;
        }
        // Broadcasts the initial mode explicitly, because the setChecked calls above ran before
        // any listener was registered.
        VideoDocManager.get(getAppId()).onDisplayModeChanged(VideoDocSession.find(getAppId()).getDisplayMode());

        mRbModeDoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts; the call for a button being unchecked is
                // ignored, so each switch produces one broadcast.
                if (isChecked) {
                    // The session is updated before the manager is notified, so listeners that
                    // read the session during the callback already see the new mode.
                    VideoDocSession.find(getAppId()).setDisplayMode(VideoDisplayMode.DOC);
                    VideoDocManager.get(getAppId()).onDisplayModeChanged(VideoDisplayMode.DOC);
                }
            }
        });
        mRbModeVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    VideoDocSession.find(getAppId()).setDisplayMode(VideoDisplayMode.VIDEO);
                    VideoDocManager.get(getAppId()).onDisplayModeChanged(VideoDisplayMode.VIDEO);
                }
            }
        });
        mRbModeVideoAndDoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    VideoDocSession.find(getAppId()).setDisplayMode(VideoDisplayMode.VIDEO_AND_DOC);
                    VideoDocManager.get(getAppId()).onDisplayModeChanged(VideoDisplayMode.VIDEO_AND_DOC);
                }
            }
        });
    }
}
