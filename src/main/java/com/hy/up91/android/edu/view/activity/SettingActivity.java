package com.hy.up91.android.edu.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.startup.LogUploader;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;

/**
 * 设置：上传日志、直播设备检测、当前版本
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
        TextView versionText = findView(R.id.tv_setting_version);
        versionText.setText(getString(R.string.setting_version) + "  " + getVersionName());
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.tv_setting_upload_log) {
            LogUploader.uploadLogs();
        } else if (id == R.id.tv_setting_audio_test) {
            openActivity(LiveAudioTest.class, null, false);
        }
    }
}
