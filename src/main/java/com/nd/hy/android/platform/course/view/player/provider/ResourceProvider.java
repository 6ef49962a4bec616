/*
 * Holds what a player needs to open one course resource, filled either from live data or from a
 * finished download. The online constructor stores the data layer, course info and resource
 * directly. The offline constructor rebuilds the course info and resource from the first
 * repository's extra data and leaves the data layer null. isOffline records which constructor ran,
 * and getDownloadTask uses it to choose between the stored task and a lookup. The class is
 * Serializable so it can travel in a Fragment's argument Bundle, as ExercisePlayer does.
 */
package com.nd.hy.android.platform.course.view.player.provider;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceProvider implements Serializable {

    /**
     * Package-private and set only by the constructors, so it decides on its own which branch
     * getDownloadTask takes.
     */
    boolean isOffline;

    /**
     * Set only by the online constructor; in an offline instance getDataLayer returns null.
     */
    private CourseDataLayer mDataLayer;
    private PlatformResource mPlatformResource;
    private PlatformCourseInfo mPlatformCourseInfo;

    // 离线
    private DownloadTask mDownloadTask;

    // 在线
    public ResourceProvider(CourseDataLayer dataLayer, PlatformCourseInfo platformCourseInfo, PlatformResource platformResource) {
        isOffline = false;
        this.mDataLayer = dataLayer;
        this.mPlatformResource = platformResource;
        this.mPlatformCourseInfo = platformCourseInfo;
    }

    // 离线
    public ResourceProvider(DownloadTask downloadTask) {
        isOffline = true;
        mDownloadTask = downloadTask;
        try {
            // Only the first repository is read. Its extra data is a JSON object whose two keys
            // hold JSON strings, e.g.
            // {"repoExtraDataPlatformCourseInfo":"{...}","repoExtraDataPlatformResource":"{...}"};
            // each string is taken with getString and then parsed by Jackson.
            String extForOfflineExercise = mDownloadTask.getRepositories().get(0).getExtraData();
            JSONObject jsonObject = new JSONObject(extForOfflineExercise);

            String repoExtraDataPlatformCourseInfo = jsonObject.getString("repoExtraDataPlatformCourseInfo");
            mPlatformCourseInfo = CourseResourceHelper.getObjectMapper().readValue(repoExtraDataPlatformCourseInfo, PlatformCourseInfo.class);
            String repoExtraDataPlatformResource = jsonObject.getString("repoExtraDataPlatformResource");
            mPlatformResource = CourseResourceHelper.getObjectMapper().readValue(repoExtraDataPlatformResource, PlatformResource.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public CourseDataLayer getDataLayer() {
        return mDataLayer;
    }

    public PlatformCourseInfo getPlatformCourseInfo() {
        return mPlatformCourseInfo;
    }

    public PlatformResource getPlatformResource() {
        return mPlatformResource;
    }

    public DownloadTask getDownloadTask() {
        // The online branch reads type and id from mPlatformResource, so it needs the resource
        // given to the online constructor to be non-null.
        return isOffline() ? mDownloadTask : CourseResourceHelper.findTask(mPlatformResource.getType(), mPlatformResource.getResourceId());
    }

    public boolean isOffline() {
        return isOffline;
    }
}
