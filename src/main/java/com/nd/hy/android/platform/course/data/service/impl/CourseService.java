package com.nd.hy.android.platform.course.data.service.impl;

import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.ExerciseAnswer;
import com.nd.hy.android.platform.course.data.model.ExerciseQuestion;
import com.nd.hy.android.platform.course.data.model.ExerciseResource;
import com.nd.hy.android.platform.course.data.model.ExerciseResult;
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

    /**
     * Set by CourseDataLayer through Dagger member injection, which is why the fields are
     * package-private and not final; every query goes through it.
     */
    CourseApi mApi;
    RestAdapter.Log mLog;

    /**
     * CourseApi.getVideo only supplies the ids of linked items and file codes; playable addresses
     * come from queryVideoUrl.
     */
    public Observable<VideoResource> queryVideo(String videoId) {
        return mApi.getVideo(videoId);
    }

    public Observable<List<VideoFileUrl>> queryVideoUrl(String videoId) {
        return mApi.getVideoUrls(videoId);
    }

    public Observable<DocumentResource> queryDocument(String documentId) {
        return mApi.getDocument(documentId);
    }

    /**
     * Returns the video's page relations with its linked document.
     */
    public Observable<VideoDocRelation> queryVideoRelatedDoc(String videoId) {
        return mApi.getVideoRelatedDoc(videoId);
    }

    public Observable<VideoWord> queryVideoWord(String videoId) {
        return mApi.getVideoWord(videoId);
    }

    public Observable<ExerciseResource> queryExercise(String exerciseId) {
        return mApi.getExercise(exerciseId);
    }

    /** 题目 id 以逗号分隔 */
    public Observable<List<ExerciseQuestion>> queryQuestions(String questionIds) {
        return mApi.getQuestions(questionIds);
    }

    /**
     * Returns the server's count of right answers out of the total, not a score.
     */
    public Observable<ExerciseResult> submitAnswers(String exerciseId, List<ExerciseAnswer> answers) {
        return mApi.submitAnswers(exerciseId, answers);
    }
}
