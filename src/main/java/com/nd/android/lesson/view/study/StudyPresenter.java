/*
 * Loads the study screen's data for one course and pushes it to the view. The constructor
 * registers this presenter with the view. loadStudyData then fetches course info and chapters
 * together on an IO thread and delivers them on the main thread. For an open course it starts a
 * second request that may show a comment dot. Every subscription goes into one
 * CompositeSubscription, so release cancels any request still pending, and each callback checks
 * isActive before touching the view.
 */
package com.nd.android.lesson.view.study;

import android.content.Context;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.android.lesson.service.api.facade.EvaluateApi;
import com.nd.android.lesson.view.evaluate.CommentEditActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 学习主界面的数据：课程详情与目录（取到后由 CourseApi 存到本地），以及评论提示
 */
public class StudyPresenter implements CourseStudyContract.Presenter {

    private final CourseStudyContract.CourseStudyView view;
    private final int courseId;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public StudyPresenter(CourseStudyContract.CourseStudyView view, int courseId) {
        this.view = view;
        this.courseId = courseId;
        // This must stay the last step, after both fields are set, because the view receives the
        // presenter before the constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void loadStudyData() {
        view.showRefresh(true);
        // zip waits for both requests and emits one combined result; if either fails, only the
        // error callback runs and neither result is shown.
        Subscription subscription = Observable.zip(CourseApi.getCourseInfoRx(courseId), CourseApi.getChapterRx(courseId),
                new Func2<CourseInfo, Chapter, Object[]>() {
                    @Override
                    public Object[] call(CourseInfo courseInfo, Chapter chapter) {
                        // Packing into an Object[] fixes the order: index 0 is the course info and
                        // index 1 the chapter, which the casts below rely on.
                        return new Object[]{courseInfo, chapter};
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] result) {
                        // The result can arrive after the screen is gone, so an inactive view is
                        // left untouched, including its refresh indicator.
                        if (!view.isActive()) {
                            return;
                        }
                        view.showRefresh(false);
                        CourseInfo courseInfo = (CourseInfo) result[0];
                        view.showCourseInfo(courseInfo, (Chapter) result[1]);
                        // The evaluation check runs only after course info arrives and only for an
                        // open course; a null course info skips it.
                        if (courseInfo != null && courseInfo.isOpen()) {
                            checkMyEvaluate();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!view.isActive()) {
                            return;
                        }
                        view.showRefresh(false);
                        view.showToast(throwable.getMessage());
                    }
                });
        // Tracked so release can unsubscribe it; each further load adds another subscription to
        // the same set.
        subscriptions.add(subscription);
    }

    /**
     * 已开通但还没写过评价时，提示去评论
     */
    private void checkMyEvaluate() {
        Subscription subscription = EvaluateApi.getMyCourseEvaluateRx(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseEvaluate>() {
                    @Override
                    public void call(CourseEvaluate courseEvaluate) {
                        // A null evaluation means the user has none yet, which is the only case
                        // that shows the dot; a non-null one or an error shows nothing.
                        if (courseEvaluate == null && view.isActive()) {
                            view.showCommentDot();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 查不到自己的评价时不提示
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void refresh() {
        // Refresh is a full reload, with the same refresh indicator and the same evaluation check
        // for an open course.
        loadStudyData();
    }

    /**
     * 打开本课程的评论页
     */
    @Override
    public void attachView(Context context) {
        CommentEditActivity.start(context, courseId, null);
    }

    @Override
    public void release() {
        // clear unsubscribes every pending request and empties the set; unlike unsubscribe, it
        // leaves the set usable, so loadStudyData can still be called afterwards.
        subscriptions.clear();
    }
}
