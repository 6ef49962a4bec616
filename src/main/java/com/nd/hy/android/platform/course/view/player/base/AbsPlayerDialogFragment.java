/*
 * Shows a course resource in a full-window, frameless dialog and acts as the PlayerHost that the
 * embedded CoursePlayer calls back into. After the view is built, afterCreate registers the dialog
 * as PlayerLauncher's current player and calls startPlayback. startPlayback reloads the restorable
 * fields when it is given a new Bundle, configures the player, applies the screen mode, opens the
 * resource and tells the CourseStudyExpander plugin that a resource was opened. finish and release
 * both post eOnCloseResource and dismiss the dialog; they differ in whether onDismiss then clears
 * PlayerLauncher.currentPlayer. Subclasses decide what a back press does through onExitRequested.
 */
package com.nd.hy.android.platform.course.view.player.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;
import com.nd.hy.android.platform.course.view.expand.CourseStudyExpander;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.PlayerLauncher;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.video.engine.model.ScaleType;

import java.lang.ref.WeakReference;

/**
 * 播放器
 * Dialog为基类
 */
public abstract class AbsPlayerDialogFragment extends BaseCourseDialogFragment implements PlayerHost {
    public static final String TAG = AbsPlayerDialogFragment.class.getSimpleName();

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    /**
     * The keys name the Bundle entries that RestoreUtil.loadState copies into these annotated
     * fields when startPlayback receives new data.
     */
    @Restore("course")
    protected PlatformCourseInfo mPlatformCourseInfo;
    @Restore("resource")
    protected PlatformResource mPlatformResource;
    @Restore("fullScreen")
    protected boolean mIsFullScreen;
    @Restore("miniPlay")
    protected boolean mCanMiniPlay;
    @Restore("width")
    protected int mMinWidth;
    @Restore("height")
    protected int mMinHeight;
    /**
     * Set only by release; while it is true, onDismiss leaves PlayerLauncher.currentPlayer
     * untouched.
     */
    protected boolean mIsClosing;
    protected CoursePlayer mPlayer;
    @Restore("fitWidth")
    protected boolean mReaderFitWidth;
    @Restore("scaleType")
    protected ScaleType mScaleType;

    @Override
    protected int getWindowAnimationsId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.StudyCourseCoursePlayer);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After finish or an ordinary dismissal the static current-player reference is cleared;
        // after release it is kept, because mIsClosing was set first.
        if (!mIsClosing) {
            PlayerLauncher.currentPlayer = null;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plt_course_player, null);
    }

    protected void setupPlayer() {
        // The earlier player is released before the host, resource type, cover, mini-play,
        // fit-width and scale settings are applied, and open is called only after every setting is
        // in place.
        mPlayer.releasePlayer();
        mPlayer.setHost(this)
                .setResourceType(mPlatformResource.getType());
        mPlayer.setCover(mPlatformCourseInfo.getImageUrl());
        mPlayer.setCanMiniPlay(mCanMiniPlay);
        mPlayer.setReaderFitWidth(mReaderFitWidth);
        mPlayer.setScaleType(mScaleType);
        mPlayer.open();
    }

    protected void loadResource(PlatformCourseInfo platformCourseInfo, PlatformResource platformResource) {
        // The player is started before the resource is opened; the ResourceProvider carries the
        // data layer together with the course and the resource.
        mPlayer.startPlayer();
        mPlayer.openResource(new ResourceProvider(getDataLayer(), platformCourseInfo, platformResource));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mPlayer = findViewFromId(R.id.cp_course_player, CoursePlayer.class);
        // Published as a weak reference, so this static slot does not keep the dialog alive once
        // it is gone.
        PlayerLauncher.currentPlayer = new WeakReference<>(this);
        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                Log.e(CourseStudyActivity.class.getSimpleName(), "onBackPressed course-player ");
                // Both the down and up events of Back are consumed, so the dialog's default
                // dismissal never sees them, but onExitRequested runs only once, on key up.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (dialogInterface == getDialog())) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        onExitRequested();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // With null, no Bundle is loaded and the fields keep whatever values they already hold.
        startPlayback(null);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Child fragments added by the player land in this dialog's own fragment manager.
        return getChildFragmentManager();
    }

    protected abstract void onExitRequested();

    @Override
    public boolean isPlaybackActive() {
        return mIsFullScreen;
    }

    @Override
    public void startPlayback(Bundle data) {
        if (data != null) {
            // The new data replaces the arguments outright, so keys absent from it are dropped
            // rather than merged.
            getArguments().clear();
            getArguments().putAll(data);
            RestoreUtil.loadState(data, this);
        }
        setupPlayer();
        setScreenMode(mIsFullScreen, false);
        loadResource(mPlatformCourseInfo, mPlatformResource);
        // Looks up the expander plugin by class name; if it is absent or any step throws, the
        // exception is only printed, and the playback already started is unaffected.
        try {
            CourseStudyExpander courseStudyExpander =
                    (CourseStudyExpander) PluginManager.getInstance()
                            .getPlugin("com.nd.hy.android.platform.course.view.CourseStudyExpander")
                            .getInstanceRef()
                            .get();
            courseStudyExpander.dispatchResourceAction(OnResourceListener.Action.OPEN, mPlatformResource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        if (mPlayer != null) {
            mPlayer.releasePlayer();
        }
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            // Forces the activity back to portrait before dismissing, which release does not do.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        EventBus.post("eOnCloseResource", mPlatformResource);
        dismissAllowingStateLoss();
    }

    @Override
    public void release() {
        mIsClosing = true;
        EventBus.post("eOnCloseResource", mPlatformResource);
        dismissAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mPlayer != null && getDialog() != null) {
            if (getActivity() != null) {
                // Reapplies the current screen mode after a configuration change, but only once
                // the player view, the dialog and the activity all exist.
                setScreenMode(mIsFullScreen, true);
            }
        }
    }

    protected void notifyFullScreenEntered() {
        EventBus.post("eventPlayerFullScreenChanged", true);
    }

    protected void notifyFullScreenExited() {
        EventBus.post("eventPlayerFullScreenChanged", false);
    }
}
