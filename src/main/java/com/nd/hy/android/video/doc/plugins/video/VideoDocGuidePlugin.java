/*
 * Shows a guide overlay that is meant to appear once, choosing a video-and-document guide or a
 * plain video guide from the session state. The choice is true only when the session for this app
 * id is opened and its display mode is VIDEO_AND_DOC. onCreateView records that choice, and show()
 * checks the matching "seen" flag in private shared preferences before calling the base show.
 * onCreated sets the flag for the same choice and makes a tap anywhere on the guide hide it.
 * Playback start in landscape, display mode changes and plugin mode changes all request show(),
 * which the flags can veto.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.hy.nd.android.video.common.log.AppLogger;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocSession;
import com.nd.hy.android.video.doc.listener.DisplayModeCallback;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoDocGuidePlugin extends VideoPlugin implements DisplayModeCallback {
    /**
     * Preferences file named after this class's simple name; it holds the two "seen" flags below,
     * which default to false when absent.
     */
    protected SharedPreferences mSharedPreferences;
    protected static final String VIDEO_DOC_GUIDE = "videoDocGuideOnFirstPlay";
    protected static final String VIDEO_GUIDE = "videoGuideOnFirstPlay";
    /**
     * A Boolean rather than a boolean so that null can mean onCreateView has not run yet; show()
     * then recomputes the choice from the session.
     */
    private Boolean mDocLayout;

    public VideoDocGuidePlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        mSharedPreferences = getContext().getSharedPreferences(VideoDocGuidePlugin.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        // Only the four landscape request constants pass this check; any other requested
        // orientation, including unspecified, skips the delayed show.
        if (getActivity() != null && (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        )) {

            // show the guide one second after playback starts in landscape
            Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe
                    (new Action1<Long>() {
                         @Override
                         public void call(Long aLong) {
                             show();
                         }
                     }
                            , new Action1<Throwable>() {
                         @Override
                         public void call(Throwable throwable) {
                             // Errors from the timer chain are only logged, so a failure never
                             // reaches the player.
                             AppLogger.logException(throwable);
                         }
                     }
                    );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        mDocLayout = VideoDocSession.find(getAppId()).isOpened() &&
                VideoDocSession.find(getAppId()).getDisplayMode() == VideoDisplayMode.VIDEO_AND_DOC;
        // Inflated without a parent, so the layout's root layout parameters are not applied here.
        return mDocLayout ?
                inflater.inflate(R.layout.video_doc_guide, null) :
                inflater.inflate(R.layout.video_guide, null);
    }

    @Override
    public void onDisplayModeChanged(VideoDisplayMode displayMode) {
        // Every display mode change asks to show the guide again; show() decides from the flags
        // whether anything appears.
        show();
    }

    @Override
    public void onModeChanged(Mode newMode) {
        super.onModeChanged(newMode);
        show();
    }

    @Override
    public void show() {
        // The flag checked must match the layout inflated in onCreateView, or one guide could be
        // suppressed by the other's flag.
        boolean docGuide = mDocLayout != null ? mDocLayout : (VideoDocSession.find(getAppId()).isOpened() &&
                VideoDocSession.find(getAppId()).getDisplayMode() == VideoDisplayMode.VIDEO_AND_DOC);
        if (docGuide) {
            // A missing key reads as false, so the guide shows until onCreated has stored true for
            // this key.
            if (!mSharedPreferences.getBoolean(VIDEO_DOC_GUIDE, false)) {
                super.show();
            }
        } else {
            if (!mSharedPreferences.getBoolean(VIDEO_GUIDE, false)) {
                super.show();
            }
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Uses the same test as onCreateView, so the flag set here normally belongs to the guide
        // that was just inflated. apply() writes to disk in the background, but the in-memory
        // value is already true for later reads.
        if (VideoDocSession.find(getAppId()).isOpened()) {
            if (VideoDocSession.find(getAppId()).getDisplayMode() == VideoDisplayMode.VIDEO_AND_DOC) {
                mSharedPreferences.edit().putBoolean(VIDEO_DOC_GUIDE, true).apply();
            } else {
                mSharedPreferences.edit().putBoolean(VIDEO_GUIDE, true).apply();
            }
        } else {
            mSharedPreferences.edit().putBoolean(VIDEO_GUIDE, true).apply();
        }
        // getView() is expected to be non-null here, since the view comes from onCreateView.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }
}
