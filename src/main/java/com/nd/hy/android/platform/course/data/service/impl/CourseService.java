package com.nd.hy.android.platform.course.data.service.impl;

import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;
import com.nd.hy.android.platform.course.data.protocol.CourseApi;

import java.util.List;

import retrofit.RestAdapter;
import rx.Observable;

/**
 * 课程资源查询，参数是资源 id（下载仓库的 uri）
 */
public class CourseService {

    CourseApi mApi;
    RestAdapter.Log mLog;

    public Observable<VideoResource> queryVideo(String videoId) {
        return mApi.getVideo(videoId);
    }

    public Observable<List<VideoFileUrl>> queryVideoUrl(String videoId) {
        return mApi.getVideoUrls(videoId);
    }

    public Observable<DocumentResource> queryDocument(String documentId) {
        return mApi.getDocument(documentId);
    }

    public Observable<VideoDocRelation> queryVideoRelatedDoc(String videoId) {
        return mApi.getVideoRelatedDoc(videoId);
    }

    public Observable<VideoWord> queryVideoWord(String videoId) {
        return mApi.getVideoWord(videoId);
    }
}
