/*
 * The Dagger entry point for course screens and download handlers, each of which calls the inject
 * method for its own type. Instance keeps one component for the process.
 */
package com.nd.hy.android.platform.course.view.di;

import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;
import com.nd.hy.android.platform.course.view.base.BaseCourseFragment;
import com.nd.hy.android.platform.course.view.download.DocumentResourceHandler;
import com.nd.hy.android.platform.course.view.download.VideoDownloadHandler;

/**
 * 课程界面和下载处理器的注入入口
 */
public interface ComponentHolder {

    void injectActivity(BaseCourseActivity activity);

    void injectFragment(BaseCourseFragment fragment);

    void injectDialogFragment(BaseCourseDialogFragment fragment);

    void injectHandler(VideoDownloadHandler handler);

    void injectTask(DocumentResourceHandler task);

    /**
     * 进程内的组件，第一次取时用默认模块建立
     */
    class Instance {
        private static ComponentHolder component;

        /**
         * Synchronized, so two threads asking at first use get the same component instead of
         * building two.
         */
        public static synchronized ComponentHolder getComponent() {
            if (component == null) {
                // Built with the default modules only; the data layer comes from
                // CourseDataModule's singleton providers.
                component = DaggerCourseComponent.builder().build();
            }
            return component;
        }
    }
}
