/*
 * One method that receives a CourseService instance so its members can be injected.
 */
package com.nd.hy.android.platform.course.data.di.component;

import com.nd.hy.android.platform.course.data.service.impl.CourseService;

/**
 * 给课程数据服务注入接口代理
 */
public interface CourseStudyComponent {
    void injectMembers(CourseService courseService);
}
