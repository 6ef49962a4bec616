/*
 * Fragment base that fixes the lifecycle order for subclasses: createView builds the view,
 * initView runs once the view exists, and initData runs after the activity is created. The three
 * lifecycle overrides are final, so subclasses hook in only through these methods.
 */
package com.nd.hy.android.video.core.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView is given neither the container nor the saved state.
        return createView(inflater);
    }

    /**
     * 创建视图
     * @param inflater {@link LayoutInflater}
     * @return 视图
     */
    protected abstract View createView(LayoutInflater inflater);

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 初始化组件
     */
    protected void initView() {

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }
}
