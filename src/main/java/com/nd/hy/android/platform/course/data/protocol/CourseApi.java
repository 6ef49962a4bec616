/*
 * The Retrofit interface for the course data service. Each method maps one REST path to an
 * Observable of the parsed model. Ids go in as strings in the path, except the question ids, which
 * go in one comma-separated query parameter. CourseService forwards to it, and its base address
 * and converters come from the CourseDataConfig given to CourseDataLayer.
 */
package com.nd.hy.android.platform.course.data.protocol;

import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.ExerciseAnswer;
import com.nd.hy.android.platform.course.data.model.ExerciseQuestion;
import com.nd.hy.android.platform.course.data.model.ExerciseResource;
import com.nd.hy.android.platform.course.data.model.ExerciseResult;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * 课程资源数据服务（地址由 CourseDataConfig 给出）
 */
public interface CourseApi {

    /**
     * The returned VideoResource holds only quality and type codes per file; the actual addresses
     * come from getVideoUrls.
     */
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

    @GET("/v1/exercises/{exercise_id}")
    Observable<ExerciseResource> getExercise(@Path("exercise_id") String exerciseId);

    /**
     * qids is one string such as "3,5,8"; the server returns the questions as a list.
     */
    @GET("/v1/questions")
    Observable<List<ExerciseQuestion>> getQuestions(@Query("qids") String questionIds);

    /**
     * The answer list is sent as the JSON body, using ExerciseAnswer's property names; the reply
     * is the grading, not the score.
     */
    @POST("/v1/exercises/{exercise_id}/answers")
    Observable<ExerciseResult> submitAnswers(@Path("exercise_id") String exerciseId, @Body List<ExerciseAnswer> answers);
}
