/*
 * Video plugin that holds playback on a mobile data connection until the user agrees to continue.
 * It pauses as soon as its own view is created and waits for the open or cancel button. During
 * playback it listens to the shared NetworkChangeMonitor and pauses again on a switch to mobile
 * data, showing a confirmation dialog in full screen. The user's choice is kept in mSettingInfo,
 * which is loaded from SettingInfoCache under a per-user key.
 */
package com.nd.android.lesson.view.plugin;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.AssistFlags;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.plugins.network.core.NetworkChangeMonitor;
import com.nd.hy.android.video.plugins.network.core.NetworkType;
import com.nd.hy.android.video.plugins.network.core.OnNetworkChangeListener;

/**
 * 流量提示 插件
 */
public class CourseVideoNetworkMobilePlugin extends VideoPlugin implements
 View.OnClickListener, CommonDialogFragment.Callback, OnNetworkChangeListener {
    private String spSettingKey;
    private SettingInfo mSettingInfo;
    private TextView mTvCancel;
    private TextView mTvOpen;
    private boolean isAllowPlay;

    private NetworkType mNetworkType;

    public CourseVideoNetworkMobilePlugin(PluginContext pluginContext,
                                          PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);

        NetworkChangeMonitor.getInstance().addListener(this);
        // The key joins a fixed prefix, the user id and the session status, so each user and
        // status pair gets its own setting. With no cached entry, a new setting with remind turned
        // on is used.
        spSettingKey = "CACHE_IS_REMIDE_LIVE"
                + AssistModule.INSTANCE.getUserState().getUserId() + AssistSession.getInstance().getStatus();

        mSettingInfo = SettingInfoCache.getSetting(spSettingKey);
        if (mSettingInfo == null) {
            mSettingInfo = new SettingInfo();
            mSettingInfo.setRemind(true);
        }
    }

    @Override
    public boolean onBeforeVideoPlayStart(){
        return super.onBeforeVideoPlayStart();
    }

    @Override
    public boolean onBeforeVideoPlay(Video video, long startTime) {
        if (video.getVideoUrl().startsWith("http://")) {
            NetworkChangeMonitor.getInstance().register(getContext());
        }
        return super.onBeforeVideoPlay(video, startTime);
    }

    @Override
    public boolean onBeforeAppDestroy() {

        // Undoes the constructor's addListener and the registration made in onBeforeVideoPlay.
        NetworkChangeMonitor.getInstance().removeListener(this);
        NetworkChangeMonitor.getInstance().unregister(getContext());
        return super.onBeforeAppDestroy();
    }

    // ====================================刚开始播放时========begin===============================
    @Override
    public void onCreated() {
        super.onCreated();
        // Playback is held from the moment the prompt view exists until a button is pressed.
        pause();
        mTvCancel = (TextView) findViewById(R.id.tv_negative);
        mTvOpen = (TextView) findViewById(R.id.tv_positive);
        mTvCancel.setOnClickListener(this);
        mTvOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the open button counts as cancel: playback stops and the setting
        // records that video is not allowed. The prompt hides either way.
        if (v == mTvOpen) {
            isAllowPlay = true;
            play();
        } else {
            getVideoPlayer().stop();
            mSettingInfo.setAllowSeeVideo(false);
        }
        hide();
    }

    // ========================end===============================

    // ==========================播放过程中网络状态发生变化时========begin===============================
    @Override
    public void onChange(NetworkType TypeWifi) {
        mNetworkType = TypeWifi;

        if (TypeWifi == NetworkType.TypeMobile) {
            // No prompt appears when the user has already allowed mobile viewing or the test flag
            // is set.
            if (mSettingInfo.isAllowSeeVideo() || AssistFlags.testEnabled) {
                return;
            }

            // 1. 当前网络为流量网络；2. 当前状态不是播放结束或暂停 才触发该提示
            VideoState videoState = getVideoPlayer().getVideoState();
            if (videoState == VideoState.Finish || videoState == VideoState.Pause) {
                return;
            }

            // Outside full screen the video is only paused; the dialog appears only in full
            // screen.
            pause();
            if(isFullScreen()){
                showConfirmDialog();
            }
        }
    }

    @Override
    public void onLeftBtnCallBack() {
        // Same as the cancel branch of onClick, for the dialog's left button.
        getVideoPlayer().stop();
        mSettingInfo.setAllowSeeVideo(false);
    }

    @Override
    public void onRightBtnCallBack() {
        // Same as the open branch of onClick, for the dialog's right button.
        isAllowPlay = true;
        play();
    }

    private void showConfirmDialog() {
        DialogUtils.show(getVideoPlayer().getFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                CommonDialogFragment fragment = CommonDialogFragment.newInstance(AppContext.getString(R.string.net_tip),
                        AppContext.getString(R.string.see_video_net_notify_content),
                        AppContext.getString(R.string.cancel),
                        AppContext.getString(R.string.continue_play));
                // Marked not cancelable and wired back to this plugin's left and right callbacks;
                // the tag string names the dialog in the fragment manager.
                fragment.setNotCancelable(true);
                fragment.setCallback(CourseVideoNetworkMobilePlugin.this);
                return fragment;
            }
        }, "CourseVideoNetworkMobilePlugin");
    }
    // ==========================播放过程中网络状态发生变化时========end===============================
}
