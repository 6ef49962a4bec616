/*
 * Opens a course either straight into its live stream or onto a course page, depending on server
 * data. openCourse fetches the course info on an IO thread and handles it on the main thread. An
 * open course goes on to openChapter, which fetches the chapter tree and launches the first live
 * resource found in a bought chapter, or the course study page if none is found. A course that is
 * not open goes to the course detail page. The optional callback hears onFinished just before the
 * app navigates, or onError with the failure message when a fetch fails.
 */
package com.nd.android.lesson.live;

import android.support.v4.app.FragmentActivity;

import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.android.lesson.util.LiveResourceLauncher;
import com.nd.android.lesson.view.study.CourseStudyActivity;

public class LiveCourseLauncher {

    /**
     * Reports how a launch ended. onError gets the exception message, which can be null.
     */
    public interface LaunchCallback {

        void onError(String e);

        void onFinished();
    }

    /**
     * The entry point: openChapter is called only from here, after the course info has arrived.
     * The callback may be null; every use checks it first.
     */
    public static void openCourse(final FragmentActivity activity, final int courseId, final LaunchCallback callback) {
        CourseApi.getCourseInfoRx(courseId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object result) {
                        CourseInfo courseInfo = (CourseInfo) result;
                        // An open course tries to go straight to live content. Otherwise the
                        // detail page opens, labelled with the fetched title.
                        if (courseInfo.isOpen()) {
                            openChapter(activity, courseId, callback, courseInfo);
                        } else {
                            if (callback != null) {
                                callback.onFinished();
                            }
                            CourseDetailActivityV2.start(activity, courseId, courseInfo.getTitle());
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object error) {
                        Throwable throwable = (Throwable) error;
                        if (callback != null) {
                            callback.onError(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Runs only for open courses. The course info already fetched is passed through, so the
     * resource launcher gets it with the resource.
     */
    private static void openChapter(final FragmentActivity activity, final int courseId, final LaunchCallback callback, final CourseInfo info) {
        CourseApi.getChapterRx(courseId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object result) {
                        // The top-level Chapter carries the chapter list and the price used below.
                        // If it or its list is null, nothing is launched and the callback is not
                        // called.
                        Chapter qcId = (Chapter) result;
                        if (qcId != null && qcId.getChapters() != null) {
                            // Launch the first resource that is live right now in a bought chapter
                            for (Chapter chapter : qcId.getChapters()) {
                                if (chapter.getHasBuy() == 1) {
                                    for (LessonResource resource : chapter.getLessonResources()) {
                                        // Only resources of type 101 whose live status is LIVING
                                        // qualify.
                                        if (resource.getResourceType() == 101 && resource.getLiveStatus().equals(LessonResource.LiveStatus.LIVING)) {
                                            // The flags are copied onto the resource before
                                            // launch. hasBuy is always true here, because the
                                            // enclosing check passed. A price of 0 on the
                                            // top-level result marks the resource free.
                                            resource.setAllowPreview(chapter.isAllowPreview());
                                            resource.setHasBuy(chapter.getHasBuy() == 1);
                                            resource.setFree(qcId.getPrice() == 0);
                                            LiveResourceLauncher.launchResource(activity, info, resource);
                                            if (callback != null) {
                                                callback.onFinished();
                                            }
                                            // Returning here means at most one resource is
                                            // launched, and the study-page fallback below is
                                            // skipped.
                                            return;
                                        }
                                    }
                                }
                            }
                            // Nothing is live: open the course study page
                            if (callback != null) {
                                callback.onFinished();
                            }
                            CourseStudyActivity.launch(activity, courseId, false);
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object error) {
                        Throwable throwable = (Throwable) error;
                        if (callback != null) {
                            callback.onError(throwable.getMessage());
                        }
                    }
                });
    }
}
