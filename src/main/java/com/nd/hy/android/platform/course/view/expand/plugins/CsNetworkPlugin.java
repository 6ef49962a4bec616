/*
 * Checks the network before a course resource is opened or downloaded and, on mobile data, holds
 * the action and shows a confirm view. Continue remembers consent for this plugin's life and runs
 * the held action; cancel or back only hides the view. The check is skipped for a resource whose
 * download task has completed, when the configuration allows study on non-Wi-Fi, and for close
 * actions.
 */
package com.nd.hy.android.platform.course.view.expand.plugins;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.plugins.network.core.NetworkType;
import com.nd.hy.android.video.plugins.network.core.NetworkUtil;

public class CsNetworkPlugin extends AbsCsPlugin implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button mBtnCancel;
    private Button mBtnContinue;
    private CheckBox mCbAllowMobileNetwork;

    /**
     * Set by Continue and reset in onDestroy, so consent lasts only until the plugin is destroyed.
     */
    private boolean mAllowNonWifi = false;
    /**
     * The action and resource held back while the confirm view is shown, used by Continue to run
     * it later.
     */
    private OnResourceListener.Action mAction;
    private PlatformResource mPlatformResource;

    public CsNetworkPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public boolean onBeforeResourceAction(OnResourceListener.Action action, PlatformResource platformResource) {

        // On mobile data, ask before opening or downloading a resource that is not stored locally
        NetworkType type = NetworkUtil.getNetworkType(getContext());
        // For example, an OPEN on mobile data with the setting off, no consent yet and no
        // completed download stores the action, shows the view and returns false, so the expander
        // stops asking other plugins; CLOSE always passes.
        if (action != OnResourceListener.Action.CLOSE && type == NetworkType.TypeMobile && !getConfiguration().isEnableStudyOnNonWifi()
                && !mAllowNonWifi && !isResourceDownloaded(platformResource)) {
            mPlatformResource = platformResource;
            mAction = action;
            show(true);
            return false;
        }
        return true;
    }

    /**
     * Only a completed task counts; a download still running or absent means the resource still
     * needs the network.
     */
    private boolean isResourceDownloaded(PlatformResource platformResource) {
        DownloadTask downloadTask = CourseResourceHelper.findTask(platformResource.getType(), platformResource.getResourceId());
        if (downloadTask != null && downloadTask.isCompleted()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreated() {
        super.onCreated();

        mCbAllowMobileNetwork = (CheckBox) findViewById(R.id.cb_allowed_mobile);
        mBtnContinue = (Button) findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

        mCbAllowMobileNetwork.setOnCheckedChangeListener(this);
        mBtnContinue.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes into the shared configuration, so once checked, later checks pass even after
        // onDestroy clears mAllowNonWifi.
        getConfiguration().setEnableStudyOnNonWifi(isChecked);
    }

    @Override
    public void onClick(View v) {

        if (v == mBtnContinue) {
            // Set before the held action runs, so later checks by this plugin pass without asking
            // again.
            mAllowNonWifi = true;

            if (mAction == OnResourceListener.Action.OPEN) {
                openPlatformResource(mPlatformResource);
            } else if (mAction == OnResourceListener.Action.DOWNLOAD) {
                downloadPlatformResource(mPlatformResource);
            }
        }
        // Every click hides the view; cancel drops the held action without running it.
        hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mAllowNonWifi = false;
        mAction = null;
    }

    @Override 
    public void onBackPressed() {
        // Back only hides the view, dropping the held action like cancel.
        hide();
    }
}
