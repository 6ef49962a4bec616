/*
 * Full-screen offline player for a downloaded course resource, identified by a download task id
 * passed in the intent. beforeCreate reads the intent extras, loads the task, and parses the first
 * repository's extra data to pick the screen orientation from the resource type. afterCreate then
 * registers this activity as PlayerLauncher's current player and configures and opens the
 * CoursePlayer. Back presses and leaving full screen only release the player, while release
 * finishes the activity and onDestroy clears the registration.
 */
package com.nd.hy.android.platform.course.view.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.util.VideoScreenHelper;
import com.nd.hy.android.video.engine.model.ScaleType;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CoursePlayerActivity extends BaseCourseActivity implements PlayerHost {

    /**
     * Set from the parsed PlatformResource in beforeCreate and passed to the player in loadPlayer.
     */
    private ResourceType resourceType;
    private CoursePlayer player;
    private DownloadTask downloadTask;
    private boolean fitWidth;
    private long taskId;
    private ScaleType scaleType;
    protected boolean autoPlay = true;

    private void loadPlayer() {
        // Both this method and beforeCreate read only the task's first repository, whose extra
        // data is a JSON object holding the course info and the resource as JSON strings.
        String resourceString = downloadTask.getRepositories().get(0).getExtraData();

        // Releases anything the view already holds before the host and options are set.
        player.releasePlayer();
        player.setHost(this);
        player.setResourceType(resourceType);
        try {
            JSONObject json = new JSONObject(resourceString);
            String plaString = json.getString("repoExtraDataPlatformCourseInfo");
            PlatformCourseInfo platformCourseInfo = CourseResourceHelper.getObjectMapper().readValue(plaString, PlatformCourseInfo.class);
            player.setCover(platformCourseInfo.getImageUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

        player.setOffline(true);
        player.setScaleType(scaleType);
        player.setReaderFitWidth(fitWidth);

        // The player is opened and started, and the task's resource handed over, only after every
        // option above is set.
        player.open();
        player.startPlayer();
        player.openResource(new ResourceProvider(downloadTask));
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // beforeCreate leaves the task null when the id is not found, and the player is then never
        // built.
        if (downloadTask == null) {
            return;
        }
        initPlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Replaces the support library's saved fragment state with null, so fragments are not
        // restored from the saved bundle.
        outState.putParcelable("android:support:fragments", null);

    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);

        // Missing extras give a null scale type, a task id of 0 and fitWidth false.
        Serializable scale = getIntent().getExtras().getSerializable("scaleType");
        scaleType = (ScaleType) scale;

        taskId = getIntent().getExtras().getLong("downloadTaskId");
        fitWidth = getIntent().getExtras().getBoolean("fitWidth");

        downloadTask = DownloadTaskDao.getTask(taskId);
        // finish() does not stop this method, so a null task returns here before the next block.
        if (downloadTask == null) {
            Log.e("CoursePlayerActivity", "download task not found");
            finish();
            return;
        }

        try {
            String repostString = downloadTask.getRepositories().get(0).getExtraData();
            JSONObject json = new JSONObject(repostString);
            String plaString = json.getString("repoExtraDataPlatformResource");
            PlatformResource platformResource = CourseResourceHelper.getObjectMapper().readValue(plaString, PlatformResource.class);
            resourceType = platformResource.getType();

            // Video is locked to the sensor-driven landscape orientations; any other type may
            // rotate freely with the sensor.
            if (resourceType == ResourceType.VIDEO) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CoursePlayerActivity", "download task PlatformResource not found");
            finish();
        }
        VideoScreenHelper.hideSystemUi(this);
    }

    @Override
    public boolean isPlaybackActive() {
        return autoPlay;
    }

    private void initPlayer() {
        // Held weakly so the registration does not keep the activity alive; onDestroy sets it back
        // to null.
        PlayerLauncher.currentPlayer = new WeakReference<PlayerHost>(this);
        player = (CoursePlayer) findViewById(R.id.cp_course_player);

        loadPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plt_course_player;
    }

    @Override
    public void hide() {
        if (player != null) {
            player.releasePlayer();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerLauncher.currentPlayer = null;
    }

    @Override
    public void setScreenMode(final boolean isFullScreen, final boolean isRotate) {
        if (!isFullScreen) {
            hide();
        }
    }

    @Override
    public void startPlayback(Bundle resourceConfig) {

    }

    @Override
    public void release() {
        finish();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }
}
