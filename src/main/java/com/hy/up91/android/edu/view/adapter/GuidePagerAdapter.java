/*
 * Shows a caller-supplied list of ready-made Views as pager pages. Each View is also its own page
 * key, so isViewFromObject is a plain identity check.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页的页面适配器，页面由调用方创建
 */
public class GuidePagerAdapter extends PagerAdapter {

    private final Context context;
    private List<View> views = new ArrayList<>();

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    public void setViews(List<View> views) {
        // Null is replaced by an empty list, so getCount never dereferences null. A non-null list
        // is kept as given.
        this.views = views != null ? views : new ArrayList<View>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the page lets the same View be added again when the pager returns to it,
        // because a View that already has a parent cannot be added to another.
        container.removeView((View) object);
    }
}
