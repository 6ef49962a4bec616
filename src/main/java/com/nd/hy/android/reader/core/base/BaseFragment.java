/*
 * Fixes the fragment lifecycle into three hooks that subclasses fill in instead of overriding the
 * final callbacks: createContentView builds the view, initViews runs once it exists, and initData
 * runs when the activity is created.
 */
package com.nd.hy.android.reader.core.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base Fragment
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container and saved state are not passed on, so subclasses receive only the
        // inflater.
        return createContentView(inflater);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after initViews, because the support lifecycle calls onActivityCreated
        // after onViewCreated.
        initData();
    }

    /**
     * create content view
     *
     * @param inflater view inflater
     * @return view
     */
    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * init views
     */
    protected void initViews() {
    }

    /**
     * init data
     */
    protected void initData() {
    }

}
