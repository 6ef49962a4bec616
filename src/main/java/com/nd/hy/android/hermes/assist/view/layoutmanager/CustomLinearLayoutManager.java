/*
 * Linear RecyclerView layout that only forwards the context to LinearLayoutManager, so it keeps
 * the default vertical orientation.
 */
package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 线性布局（默认竖直）
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
