/*
 * Feeds a list of plain strings to an AdapterView, one row per string, and marks one row as
 * selected. The selected index is kept here. setSelectedPosition changes it and redraws, and
 * getView turns it into each row's selected state.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up591.android.R;

import java.util.List;

/**
 * 收藏类型筛选列表，选中的一行高亮
 */
public class CollectTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    /**
     * Starts at 0, so the first row shows as selected until the caller picks another.
     */
    private int selectedPosition;

    public CollectTypeAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_type, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_collect_type);
        nameView.setText(names.get(position));
        // Set on every bind, to true or false, because a recycled row keeps whatever state it had
        // for an earlier position.
        nameView.setSelected(position == selectedPosition);
        return convertView;
    }
}
