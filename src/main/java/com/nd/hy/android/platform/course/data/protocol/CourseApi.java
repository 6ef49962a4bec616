package com.nd.hy.android.platform.course.data.protocol;

import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import rx.Observable;

/**
 * 课程资源数据服务（地址由 CourseDataConfig 给出）
 */
public interface CourseApi {

    @GET("/v1/videos/{video_id}")
    Observable<VideoResource> getVideo(@Path("video_id") String videoId);

    @GET("/v1/videos/{video_id}/urls")
    Observable<List<VideoFileUrl>> getVideoUrls(@Path("video_id") String videoId);

    @GET("/v1/documents/{document_id}")
    Observable<DocumentResource> getDocument(@Path("document_id") String documentId);

    @GET("/v1/videos/{video_id}/document_relation")
    Observable<VideoDocRelation> getVideoRelatedDoc(@Path("video_id") String videoId);

    @GET("/v1/videos/{video_id}/words")
    Observable<VideoWord> getVideoWord(@Path("video_id") String videoId);
}
