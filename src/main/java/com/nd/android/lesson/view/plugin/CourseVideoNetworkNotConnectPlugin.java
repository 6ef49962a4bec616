package com.nd.android.lesson.view.plugin;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.lesson.R;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.plugins.network.core.NetworkChangeMonitor;
import com.nd.hy.android.video.plugins.network.core.NetworkType;
import com.nd.hy.android.video.plugins.network.core.NetworkUtil;
import com.nd.hy.android.video.plugins.network.core.OnNetworkChangeListener;

/**
 * 视屏播放提示插件：网络未连接时的提示
 */
public class CourseVideoNetworkNotConnectPlugin extends VideoPlugin implements
        View.OnClickListener, CommonDialogFragment.Callback, OnNetworkChangeListener {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvRetry;
    private TextView mTvOk;

    public CourseVideoNetworkNotConnectPlugin(PluginContext pluginContext,
                                              PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);

        // Listening starts here. The monitor itself is registered per video in onBeforeVideoPlay,
        // and both are undone in onBeforeAppDestroy.
        NetworkChangeMonitor.getInstance().addListener(this);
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

        NetworkChangeMonitor.getInstance().unregister(getContext());
        NetworkChangeMonitor.getInstance().removeListener(this);
        return super.onBeforeAppDestroy();
    }

    // ====================================刚开始播放时========begin===============================
    @Override
    public void onCreated() {
        super.onCreated();

        // The texts are set in code so the shared dialog layout shows the network-error wording,
        // with retry on the negative button and OK on the positive one.
        mTvRetry = (TextView) findViewById(R.id.tv_negative);
        mTvOk = (TextView) findViewById(R.id.tv_positive);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        mTvTitle.setText(getContext().getString(R.string.plt_vd_network_network_err));
        mTvContent.setText(getContext().getString(R.string.plt_vd_network_network_err_msg));
        mTvRetry.setText(getContext().getString(R.string.plt_vd_dlg_retry));
        mTvOk.setText(getContext().getString(R.string.plt_vd_dlg_ok));


        mTvOk.setOnClickListener(this);
        mTvRetry.setOnClickListener(this);
    }

    @Override
    public boolean onBeforeVideoSeek(long pos) {
        return onPauseIfNetworkNotAlive();
    }

    @Override
    public boolean onBeforeVideoPlayStart() {
        return onPauseIfNetworkNotAlive();
    }

    @Override
    public void onClick(View v) {
        hide();
        // hide runs first for both buttons. Retry replays only when the check finds a connection;
        // otherwise the same warning shows again.
        if (v == mTvRetry  && !onPauseIfNetworkNotAlive()) {
            replay(getVideo().getLastPosition());
        }
    }
    // ========================end===============================

    private boolean onPauseIfNetworkNotAlive() {
        try {
            // This check never pauses; it only warns and reports. Non-http videos always pass, and
            // any exception, such as one from getVideo, is printed and treated as connected.
            if (getVideo().getVideoUrl().startsWith("http://") &&
                    NetworkUtil.getNetworkType(getContext()) == NetworkType.TypeNotConnect) {
                if(isFullScreen()){
                    showNetworkErrorDialog();
                }else{
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.plt_vd_network_network_err_msg),
                            Toast.LENGTH_SHORT).show();
                }

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    // ==========================播放过程中网络状态发生变化时========begin===============================
    @Override
    public void onChange(NetworkType TypeWifi) {
        if (TypeWifi == NetworkType.TypeNotConnect) {

            // 1. 当前网络未连接；2. 当前状态不是播放结束或暂停 才触发该提示
            VideoState videoState = getVideoPlayer().getVideoState();
            // A drop while the video is finished or already paused shows nothing; the offline
            // state is caught later by the play or seek check.
            if (videoState == VideoState.Finish || videoState == VideoState.Pause) {
                return;
            }

            // The video is paused in both screen modes; only the form of the warning differs.
            pause();
            if(isFullScreen()){
                showNetworkErrorDialog();

            }else{
                Toast.makeText(getContext(),getContext().getResources().getString(R.string.plt_vd_network_network_err_msg),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onLeftBtnCallBack() {
        // The dialog's left button is retry (the third argument of newInstance), so it is handled
        // like the retry click.
        if (!onPauseIfNetworkNotAlive()) {
            replay(getVideo().getLastPosition());
        }
    }

    @Override
    public void onRightBtnCallBack() {

    }

    private void showNetworkErrorDialog() {

        DialogUtils.show(getVideoPlayer().getFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                CommonDialogFragment fragment = CommonDialogFragment.newInstance(
                        AppContext.getString(R.string.plt_vd_network_network_err),
                        AppContext.getString(R.string.plt_vd_network_network_err_msg),
                        AppContext.getString(R.string.plt_vd_dlg_retry),
                        AppContext.getString(R.string.plt_vd_dlg_ok));
                // Not cancelable, with callbacks routed to this plugin; onRightBtnCallBack, for
                // the OK button, does nothing.
                fragment.setNotCancelable(true);
                fragment.setCallback(CourseVideoNetworkNotConnectPlugin.this);
                return fragment;
            }
        }, "CourseVideoNetworkNotConnectPlugin");
    }
}
