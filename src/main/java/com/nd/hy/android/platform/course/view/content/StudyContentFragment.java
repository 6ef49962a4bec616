package com.nd.hy.android.platform.course.view.content;

import android.support.v4.app.Fragment;

/**
 * 课程学习页的目录（内容）标签页。课程学习插件按标签页的 Fragment 类是否为它来区分内容页与其他页。
 */
public class StudyContentFragment extends Fragment {
}
