package com.nd.hy.android.hermes.assist.listener;

/**
 * 课程广告被点击时，打开课程详情
 */
public interface JumpCourseDetailsListener {

    /**
     * @param courseId      广告链接中的课程编号
     * @param title         广告标题
     * @param picUrl        广告图片
     * @param clickListener 广告视图上设置的点击回调，可为 null
     */
    void jumpToCourseDetails(long courseId, String title, String picUrl, AdClickListener clickListener);
}
