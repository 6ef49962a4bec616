/*
 * Simple list adapter that shows one row per name in the given list, for example in a popup menu.
 * Each row shows the name as text and sets the row index as the image level, so the icon shown for
 * each row comes from the drawable's level handling. Rows are recycled through a small view holder
 * kept in the view tag.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.up91.android.exercise.R;

import java.util.List;

public class QuestionMoreAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public QuestionMoreAdapter(Context context, List<String> typeNames) {
        this.context = context;
        this.items = typeNames;
    }

    public int getCount() {
        // Row count follows the given list, which is kept by reference rather than copied.
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionMoreViewHolder holder;
        if (convertView == null) {
            holder = new QuestionMoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_question_more_item, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_more_type);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.iv_more_type);
            convertView.setTag(holder);
        } else {
            holder = (QuestionMoreViewHolder) convertView.getTag();
        }

        holder.typeText.setText(items.get(position));
        // Row 0 sets level 0, row 1 level 1, and so on.
        holder.typeImage.setImageLevel(position);

        return convertView;
    }

    private static class QuestionMoreViewHolder {
        TextView typeText;
        ImageView typeImage;
    }
}
