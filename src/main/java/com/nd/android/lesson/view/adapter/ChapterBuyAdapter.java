/*
 * Renders the chapter list for buying and keeps each Chapter's checked flag in the caller's list
 * itself. A row click runs toggle, which updates the flags, redraws the list and hands the whole
 * list to the ChapterSelectListener. The list is held by reference, so the caller sees the same
 * Chapter objects change. The "all" row is one of those objects, recognised by isAll.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.view.listener.ChapterSelectListener;
import com.nd.hy.android.hermes.assist.util.AppUtils;

import java.util.List;

/**
 * 购买时的章节勾选列表。勾选“全部”即勾选全部章节；章节全部勾上时“全部”也勾上。
 */
public class ChapterBuyAdapter extends BaseAdapter {

    private final Context context;
    private final List<Chapter> chapters;
    private ChapterSelectListener chapterSelectListener;

    public ChapterBuyAdapter(Context context, List<Chapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setChapterSelectListener(ChapterSelectListener chapterSelectListener) {
        this.chapterSelectListener = chapterSelectListener;
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public Chapter getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled without a holder, so each call looks the views up again and resets
            // text, check state and click listener.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chapter_buy, parent, false);
        }
        final Chapter chapter = getItem(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_chapter);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_chapter_name);
        TextView priceView = (TextView) convertView.findViewById(R.id.tv_chapter_price);
        nameView.setText(chapter.getTitle());
        priceView.setText(AppUtils.formatPrice(chapter.getPrice()));
        // The check box only mirrors the flag; changes go through the row click and toggle.
        checkBox.setChecked(chapter.isChecked());
        // A fresh listener on each call binds the click to this position's chapter, replacing the
        // one left from the row's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(chapter);
            }
        });
        return convertView;
    }

    private void toggle(Chapter chapter) {
        boolean checked = !chapter.isChecked();
        // Flipping "all" applies its new state to every entry, itself included.
        if (chapter.isAll()) {
            for (Chapter item : chapters) {
                item.setIsChecked(checked);
            }
        } else {
            chapter.setIsChecked(checked);
            boolean allChecked = true;
            Chapter allItem = null;
            // The state is recounted from scratch. With chapters A, B, C and "all", checking C
            // while A and B are checked makes allChecked true and checks "all"; unchecking any one
            // of them clears it.
            for (Chapter item : chapters) {
                if (item.isAll()) {
                    allItem = item;
                } else if (!item.isChecked()) {
                    allChecked = false;
                }
            }
            if (allItem != null) {
                allItem.setIsChecked(allChecked);
            }
        }
        notifyDataSetChanged();
        if (chapterSelectListener != null) {
            // The listener receives the whole list, "all" row included, and must filter by
            // isChecked and isAll itself.
            chapterSelectListener.onChaptersSelected(chapters);
        }
    }
}
