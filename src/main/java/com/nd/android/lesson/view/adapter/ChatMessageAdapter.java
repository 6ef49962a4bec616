/*
 * Shows the live-room chat in a ListView. refreshData copies every ChatMessage out of the shared
 * SharedEntryStore into a local list and then notifies the view. getCount, getItem and getView
 * read only that copy, so messages added to the store appear only after the next refreshData call.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.view.MyTextViewEx;
import com.nd.android.lesson.R;
import com.nd.android.lesson.cache.CacheEntry;
import com.nd.android.lesson.cache.ChatMessage;
import com.nd.android.lesson.cache.SharedEntryStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天列表，数据取自 {@link SharedEntryStore}，refreshData 后刷新
 */
public class ChatMessageAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChatMessage> messages = new ArrayList<ChatMessage>();

    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * 重新读取聊天记录
     */
    public void refreshData() {
        // Clearing first makes a refresh replace the copy instead of appending to it, so repeated
        // calls never duplicate messages. Store entries that are not ChatMessage are skipped.
        messages.clear();
        for (CacheEntry entry : SharedEntryStore.getInstance().getEntries()) {
            if (entry instanceof ChatMessage) {
                messages.add((ChatMessage) entry);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Row views are recycled, so every field below is set on each call. This includes the
        // visibility of view_top, so no value carries over from a previous row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_chat_record, parent, false);
        }
        ChatMessage message = getItem(position);
        TextView nameText = (TextView) view.findViewById(R.id.tv_user_name);
        TextView timeText = (TextView) view.findViewById(R.id.tv_time);
        MyTextViewEx contentText = (MyTextViewEx) view.findViewById(R.id.tv_chat_content);
        nameText.setText(message.getSenderName());
        // Teacher messages get the orange name colour and all other senders get exercise_blue.
        nameText.setTextColor(context.getResources().getColor(message.isTeacher() ? R.color.orange : R.color.exercise_blue));
        timeText.setText(CacheEntry.shortTimeFormat.format(message.getTime()));
        // Rich text is preferred, and the plain content is used only when getRichText returns
        // null.
        contentText.setRichText(message.getRichText() != null ? message.getRichText() : message.getContent());
        // Only the first row shows view_top. Every other row sets it to GONE, so a recycled
        // first-row view loses it.
        view.findViewById(R.id.view_top).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
