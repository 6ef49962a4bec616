/*
 * Base dialog fragment for course screens that gets its CourseDataLayer injected at construction
 * and offers a typed view lookup that returns null while no view exists.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.di.ComponentHolder;

import javax.inject.Inject;

/**
 * 课程Fragment
 *
 */
public abstract class BaseCourseDialogFragment extends AbsRxHermesDialogFragment {
    @Inject
    CourseDataLayer dataLayer;

    public CourseDataLayer getDataLayer() {
        return dataLayer;
    }

    /**
     * A component must already be set in ComponentHolder, since getComponent() returning null
     * makes this line throw NullPointerException.
     */
    public BaseCourseDialogFragment() {
        ComponentHolder.Instance.getComponent().injectDialogFragment(this);
    }

    /**
     * viewClass only fixes T; null is returned while getView() is null, such as before
     * onCreateView.
     */
    protected <T> T findViewFromId(int viewId, Class<T> viewClass) {
        if (getView() == null)
            return null;

        return (T) getView().findViewById(viewId);
    }
}
