/*
 * The data source for the course study screen, giving the course information and the root of the
 * catalog tree as Observables.
 */
package com.nd.hy.android.platform.course.view.common;

import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;

import rx.Observable;

/**
 * 课程学习页的数据来源：课程信息与根目录
 */
public abstract class BasePlatformDataProvider {

    public abstract Observable<PlatformCourseInfo> getCourseInfo();

    /**
     * Gives the top catalog; its children and resources make up the rest of the tree.
     */
    public abstract Observable<PlatformCatalog> getRootCatalog();
}
