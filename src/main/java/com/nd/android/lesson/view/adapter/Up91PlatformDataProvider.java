/*
 * Supplies course info and the root chapter catalog as Rx observables for the course platform
 * views. When offline, each method first tries the copy stored by StudyDataManager. When online,
 * or when nothing is stored, it fetches from CourseApi, converts the result on the main thread and
 * saves it for offline use. The latest converted results are kept for the getters, which return
 * null until one has been produced.
 */
package com.nd.android.lesson.view.adapter;

import android.support.annotation.NonNull;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.common.BasePlatformDataProvider;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;

public class Up91PlatformDataProvider extends BasePlatformDataProvider {

    private int mCourseId;

    private PlatformCourseInfo mPlatformCourseInfo;

    private PlatformCatalog mPlatformCatalog;

    /**
     * 销售方式
     */
    private int mSaleType;

    public Up91PlatformDataProvider(int courseId) {
        this.mCourseId = courseId;
    }

    @Override
    public rx.Observable<PlatformCourseInfo> getCourseInfo() {

        if (!AppUtils.isNetworkConnected(AppContext.getAppContext())) {
            CourseInfo item = StudyDataManager.loadCourseInfo(mCourseId);
            // Only a stored copy short-circuits. With none, the network observable is still
            // returned even though the device is offline.
            if (item != null)
                return rx.Observable.just(convertCourseInfo(item));
        }
        // observeOn comes before map, so conversion and saving run on the main thread.
        return CourseApi.getCourseInfoRx(mCourseId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new rx.functions.Func1<CourseInfo, PlatformCourseInfo>() {
            @Override
            public PlatformCourseInfo call(CourseInfo courseInfo) {

                PlatformCourseInfo platformCourseInfo = convertCourseInfo(courseInfo);
                StudyDataManager.saveCourseInfo(courseInfo);
                return platformCourseInfo;
            }
        });
    }

    /**
     * 判断如果辅导课销售方式发生变化需要重新刷新资源状态
     */
    @NonNull
    private PlatformCourseInfo convertCourseInfo(CourseInfo courseInfo) {
        PlatformCourseInfo platformCourseInfo = courseInfo.convertCourseInfo();
        // An event is posted only when an earlier conversion exists and the sale type has changed
        // to 1. So 0 to 1 posts "eOnRefreshResource", 1 to 2 does not, and the first conversion
        // never does.
        if (mPlatformCourseInfo != null && courseInfo.getPriceStrategy() != null) {
            if (mSaleType != courseInfo.getPriceStrategy().getSaleType()) {
                if (courseInfo.getPriceStrategy().getSaleType() == 1) {
                    EventBus.post("eOnRefreshResource");
                }
            }
        }
        // A null price strategy keeps the previous sale type for the next comparison.
        if (courseInfo.getPriceStrategy() != null) {
            mSaleType = courseInfo.getPriceStrategy().getSaleType();
        }
        mPlatformCourseInfo = platformCourseInfo;
        return platformCourseInfo;
    }

    @Override
    public rx.Observable<PlatformCatalog> getRootCatalog() {
        if (!AppUtils.isNetworkConnected(AppContext.getAppContext())) {
            Chapter chapter = StudyDataManager.loadChapter(mCourseId);
            if (chapter != null) {
                // A cached result also sets mPlatformCatalog, so the getter works offline too.
                mPlatformCatalog = chapter.convertPlatform();
                return rx.Observable.just(mPlatformCatalog);
            }
        }
        return CourseApi.getChapterRx(mCourseId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new rx.functions.Func1<Chapter, PlatformCatalog>() {
            @Override
            public PlatformCatalog call(Chapter chapter) {
                PlatformCatalog platformCatalog = chapter.convertPlatform();
                StudyDataManager.saveChapter(chapter, mCourseId);
                mPlatformCatalog = platformCatalog;
                return platformCatalog;
            }
        });
    }

    public PlatformCourseInfo getPlatformCourseInfo() {
        return mPlatformCourseInfo;
    }

    public PlatformCatalog getPlatformCatalog() {
        return mPlatformCatalog;
    }
}
