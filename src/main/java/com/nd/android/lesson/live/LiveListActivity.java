/*
 * Single-fragment activity hosting LiveListFragment. Callers open it through start, which sends an
 * explicit intent with no extras.
 */
package com.nd.android.lesson.live;

import android.content.Context;
import android.content.Intent;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * 直播课预告：LiveListFragment 的宿主（它自带标题栏和返回）
 */
public class LiveListActivity extends AssistSingleFragmentActivity<LiveListFragment> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveListActivity.class));
    }

    @Override
    protected LiveListFragment createFragment() {
        return new LiveListFragment();
    }
}
