/*
 * Base activity for course screens: its constructor asks the component held by ComponentHolder to
 * inject the CourseDataLayer field, onBaseCreate sets the subclass's layout and binds its views,
 * and onDestroy unbinds them before the superclass teardown. Subclasses supply getLayoutId and
 * read the injected layer through getDataLayer.
 */
package com.nd.hy.android.platform.course.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.di.ComponentHolder;

import javax.inject.Inject;

/**
 * 基类Activity
 *
 */
public abstract class BaseCourseActivity extends AbsRxCompatActivity {
    @Inject
    CourseDataLayer mDataLayer;

    public CourseDataLayer getDataLayer() {
        return mDataLayer;
    }

    /**
     * Injection runs during construction, well before onBaseCreate; if no component has been set
     * yet, injection is skipped and mDataLayer stays null.
     */
    public BaseCourseActivity() {
        if(ComponentHolder.Instance.getComponent()!=null)
        ComponentHolder.Instance.getComponent().injectActivity(this);
    }
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks its views up in it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Saved state wins over the launching intent, so after a recreation values come from
     * savedInstanceState rather than the original extras.
     */
    protected Bundle getExData(Bundle savedInstanceState) {
        return savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns
     * the result, not here.
     */
    protected <T> T findViewFromId(int viewId) {
        return (T) findViewById(viewId);
    }

    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    @Override
    protected <T extends Fragment> T findFragmentById(int id) {
        return (T) getSupportFragmentManager().findFragmentById(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T extends Fragment> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }
}
