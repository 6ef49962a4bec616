/*
 * Grid layout for a RecyclerView with spanCount columns. Both arguments go straight to
 * GridLayoutManager, and it adds no behavior of its own.
 */
package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局，spanCount 列
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
