/*
 * Injection entry points, one each for the module's base activity and base fragment.
 */
package com.nd.android.lesson.di.component;

import com.nd.android.lesson.view.base.LsnBaseActivity;
import com.nd.android.lesson.view.base.LsnBaseFragment;

/**
 * 注入课程模块的基类页面
 */
public interface BaseComponent {

    void injectActivity(LsnBaseActivity target);

    void injectFragment(LsnBaseFragment target);
}
