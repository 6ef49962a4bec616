/*
 * Base fragment for course screens that gets CourseDataLayer injected at construction and can tie
 * a SwipeRefreshLayout to an AppBarLayout. Once both setters have been called, onResume creates a
 * listener that enables pull-to-refresh only while the app bar's offset is 0 and disables it
 * otherwise, and onPause unregisters it. Subclasses can turn the syncing off through
 * shouldSyncSwipeRefresh.
 */
package com.nd.hy.android.platform.course.view.base;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.di.ComponentHolder;

import javax.inject.Inject;

/**
 * 基类Fragment
 *
 */
public abstract class BaseCourseFragment extends AbsRxHermesFragment {
    @Inject
    CourseDataLayer dataLayer;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created lazily on the first onResume where both layouts are set, then reused on every later
     * resume.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * A component must already be set in ComponentHolder; a null component makes this call throw
     * NullPointerException.
     */
    public BaseCourseFragment() {
        ComponentHolder.Instance.getComponent().injectFragment(this);
    }

    /**
     * viewClass only fixes T; returns null while getView() is null, such as before onCreateView.
     */
    protected <T> T findViewFromId(int viewId, Class<T> viewClass) {
        if (getView() == null)
            return null;
        return (T) getView().findViewById(viewId);
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    protected void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * 同步头布局和下拉刷新
     *
     * @return default true
     */
    protected boolean shouldSyncSwipeRefresh() {
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (offsetChangedListener == null) {
            if (appBarLayout != null && swipeRefreshLayout != null) {
                offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        // Checked on every offset change, so a subclass can switch syncing on or
                        // off at runtime.
                        if (shouldSyncSwipeRefresh()) {
                            // Offset 0 means the bar is fully expanded; any collapse gives a
                            // negative offset, which disables refresh so a downward drag expands
                            // the bar instead of refreshing.
                            if (i == 0) {
                                swipeRefreshLayout.setEnabled(true);
                            } else {
                                swipeRefreshLayout.setEnabled(false);
                            }
                        }
                    }
                };
                appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
            }
        } else {
            // Re-registers the existing listener on whatever appBarLayout is current, since
            // onPause removed it.
            appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on each pause keeps resume/pause pairs from stacking duplicate
        // registrations.
        if (offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
    }

}
