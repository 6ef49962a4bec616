/*
 * Settings screen with log upload, live audio test, share and a version line. Clicks are sent by
 * view id in onClick. Sharing first fetches the current course's share config, then opens a
 * ShareFragment whose arguments carry the config's URL. The version text is read once from the
 * installed package info when the screen is created.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.startup.LogUploader;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.hy.up91.android.edu.action.GetShareConfigAction;
import com.hy.up91.android.edu.service.model.ShareConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

/**
 * 设置：上传日志、直播设备检测、推荐给好友（当前课程的分享配置）、当前版本
 */
public class SettingActivity extends AssistActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.setting_title);
        findView(R.id.ib_left).setOnClickListener(this);
        findView(R.id.tv_setting_upload_log).setOnClickListener(this);
        findView(R.id.tv_setting_audio_test).setOnClickListener(this);
        findView(R.id.tv_setting_share).setOnClickListener(this);
        TextView versionText = findView(R.id.tv_setting_version);
        // The label and the version name are separated by two spaces.
        versionText.setText(getString(R.string.setting_version) + "  " + getVersionName());
    }

    /**
     * Reads versionName for this app's own package; if the package lookup throws, an empty string
     * is used and the label shows no version.
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        // An id with no branch does nothing.
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.tv_setting_upload_log) {
            // Upload starts straight from the click, with no confirmation here.
            LogUploader.uploadLogs();
        } else if (id == R.id.tv_setting_audio_test) {
            openActivity(LiveAudioTest.class, null, false);
        } else if (id == R.id.tv_setting_share) {
            share();
        }
    }

    /** 取当前课程的分享配置，在分享面板中分享它的链接 */
    private void share() {
        // The request is scoped to the course currently selected in the user state.
        postAction(new GetShareConfigAction(AssistModule.INSTANCE.getUserState().getCourseId()),
                new RequestCallback<ShareConfig>() {
                    @Override
                    public void onSuccess(ShareConfig config) {
                        ShareFragment fragment = new ShareFragment();
                        // The URL is passed under the "share_url" argument key, which
                        // ShareFragment reads.
                        Bundle args = new Bundle();
                        args.putString("share_url", config.getUrl());
                        fragment.setArguments(args);
                        // The dialog uses ShareFragment.TAG as its fragment tag.
                        fragment.show(getSupportFragmentManager(), ShareFragment.TAG);
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }
}
