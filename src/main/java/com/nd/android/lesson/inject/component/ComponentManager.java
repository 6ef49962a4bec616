/*
 * Gives the lesson module one shared AppComponent. The enum singleton holds it and passes every
 * base activity or fragment inject call to it.
 */
package com.nd.android.lesson.inject.component;

import com.nd.android.lesson.di.component.AppComponent;
import com.nd.android.lesson.di.component.AppComponentImpl;
import com.nd.android.lesson.view.base.LsnBaseActivity;
import com.nd.android.lesson.view.base.LsnBaseFragment;

/**
 * 持有课程模块唯一的注入组件
 */
public class ComponentManager {

    public enum DaggerServiceComponent {
        INSTANCE;

        /**
         * Built once, when the enum class initializes, so every caller injects from the same
         * component.
         */
        private final AppComponent component = AppComponentImpl.builder().build();

        public static DaggerServiceComponent getInstance() {
            return INSTANCE;
        }

        public void inject(LsnBaseActivity activity) {
            component.injectActivity(activity);
        }

        public void inject(LsnBaseFragment fragment) {
            component.injectFragment(fragment);
        }
    }
}
