/*
 * Draws a column of chapter rows. Each row shows a 1-based label with the chapter title, the
 * chapter's duration, and connector views above and below. The host picks the current chapter with
 * setSelectedPosition, and getView compares every row's position against it to choose the icon and
 * title color. Row data is read from the list by position. A ViewHolder cached in each row's tag
 * avoids repeated view lookups when the list recycles rows.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.ChapterItem;

import java.util.List;

/**
 * Chapter list adapter; the row at selectedPosition is drawn with the highlighted icon and blue
 * title, every other row with the plain icon and white title.
 */
public class ChapterItemAdapter extends BaseAdapter {
    private List<ChapterItem> chapters;//目录列表
    private Context context;//上下文对象
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;//目录指针

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public ChapterItemAdapter(Context context, List<ChapterItem> list) {
        this.context = context;
        this.chapters = list;
    }

    /**
     * 设置选择指针
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Only stores the index. Rows already on screen keep their old highlight until the caller
        // calls notifyDataSetChanged or the list redraws them.
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is kept as is, so a null list fails here.
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;

        // Recycled rows reuse the holder from the tag, so every state set below must be set on
        // both branches or an old row's state would show through.
        if (convertView == null) {
            holder = new ChapterViewHolder();
            // Inflated without a parent; its child views are found once here and cached in the
            // holder kept as the view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_doc_chapter,
                    null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_chapter_time);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_chapter_name);
            // topView and bottomView are the connectors that the position checks below hide at the
            // ends.
            holder.topView = convertView.findViewById(R.id.view_top);
            holder.bottomView = convertView.findViewById(R.id.view_bottom);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_chapter_status);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        // The first row hides its top connector and the last row its bottom one; a single-row list
        // hides both.
        if (position == 0) {
            holder.topView.setVisibility(View.GONE);
        } else {
            holder.topView.setVisibility(View.VISIBLE);
        }

        if (getCount() - 1 == position) {
            holder.bottomView.setVisibility(View.GONE);
        } else {
            holder.bottomView.setVisibility(View.VISIBLE);
        }

        ChapterItem chapterItem = chapters.get(position);
        // At most one row matches; -1 or an index past the end highlights nothing.
        if (selectedPosition == position) {
            holder.statusIcon.setImageResource(R.drawable.ic_doc_chapter_p);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.exercise_blue));
        } else {
            holder.statusIcon.setImageResource(R.drawable.ic_doc_chapter_n);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Position is shown 1-based, so row 0 is labelled as chapter 1.
        holder.nameText.setText(String.format(context.getString(R.string.chapter_order), position + 1, chapterItem.getTitle()));
        // getDuration is taken as milliseconds, which is what formatDuration expects.
        holder.timeText.setText(formatDuration(chapterItem.getDuration()));
        return convertView;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, e.g. 3723000 gives "01:02:03"; hours
     * are not wrapped at 24 and leftover milliseconds are dropped.
     */
    private String formatDuration(long millis) {
        // Each part is zero-padded to at least two digits, so 36000000 prints "10:00:00" and
        // 360000000 prints "100:00:00".
        return String.format("%02d", millis / 3600000) + ":" +
                String.format("%02d", (millis % 3600000) / 60000) + ":" +
                String.format("%02d", ((millis % 3600000) % 60000) / 1000);
    }

    /**
     * Filled once when a row is inflated, then reused for every later bind of that row.
     */
    private static class ChapterViewHolder {
        TextView timeText;
        TextView nameText;
        View topView;
        View bottomView;
        ImageView statusIcon;
    }
}
