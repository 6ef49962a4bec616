/*
 * Single-fragment host for GuideFragment, which receives the launching intent's extras (possibly
 * null) as its arguments.
 */
package com.hy.up91.android.edu.view.user;

import com.hy.up91.android.edu.view.fragment.GuideFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * 启动页：引导页面，游客进入或账号登录
 */
public class GuideActivity extends AssistSingleFragmentActivity<GuideFragment> {

    @Override
    protected GuideFragment createFragment() {
        GuideFragment fragment = new GuideFragment();
        // 启动参数交给引导页，进入首页时一并带上
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
