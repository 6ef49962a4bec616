/*
 * Lists recorded-lesson chapters in a ListView, showing each chapter's start time as hh:mm:ss with
 * its title, and highlights the row at selectedPosition. setSelectedPosition only stores the index
 * and does not notify the list. The caller must call notifyDataSetChanged afterwards for the
 * highlight to move.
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
import java.util.Locale;

/**
 * 录播课件的章节列表：开始时间、标题，当前播放的章节高亮
 */
public class DocChapterAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChapterItem> chapters;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public DocChapterAdapter(Context context, List<ChapterItem> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public ChapterItem getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_doc_chapter, parent, false);
        }
        ChapterItem item = getItem(position);
        TextView timeText = (TextView) view.findViewById(R.id.tv_chapter_time);
        TextView nameText = (TextView) view.findViewById(R.id.tv_chapter_name);
        ImageView statusImage = (ImageView) view.findViewById(R.id.iv_chapter_status);
        // The timestamp is in milliseconds, and integer division drops the remainder. For example,
        // 3725500 ms becomes 3725 s, which prints as 01:02:05.
        long seconds = item.getTimeStamp() / 1000;
        timeText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
        nameText.setText(item.getTitle());
        boolean selected = position == selectedPosition;
        // Both texts and the icon follow the same flag and are reset on unselected rows. A
        // recycled view therefore never keeps an old highlight.
        nameText.setSelected(selected);
        timeText.setSelected(selected);
        statusImage.setImageResource(selected ? R.drawable.ic_doc_chapter_p : R.drawable.ic_doc_chapter_n);
        // INVISIBLE keeps the space while hiding the first row's top view and the last row's
        // bottom view. A list with a single chapter hides both.
        view.findViewById(R.id.view_top).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.view_bottom).setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
