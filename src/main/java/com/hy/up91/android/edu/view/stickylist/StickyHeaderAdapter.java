package com.hy.up91.android.edu.view.stickylist;

import android.view.View;
import android.view.ViewGroup;

/**
 * 带分组头的列表适配器：相同 header id 的行属于同一组
 */
public interface StickyHeaderAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
