/*
 * Feeds a list view with live chat messages and always keeps a warm-reminder entry, built from
 * string resources, at index 0. setMessages rebuilds the backing list as that reminder followed by
 * the given messages, so getCount is never below one. getView reuses rows through a holder, styles
 * index 0 as the reminder and other rows as normal messages, and turns each message timestamp into
 * hours, minutes and seconds.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.gensee.view.MyTextViewEx;
import com.nd.android.lesson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播聊天记录的适配器
 */
public class ChatRecordAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ChatMsg> messages;
    /**
     * Created once in the constructor and put back first on every setMessages call, so the
     * reminder survives each replacement of the message list.
     */
    private ChatMsg warmRemindMessage;

    public ChatRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        messages = new ArrayList<>();
        warmRemindMessage = new ChatMsg();
        warmRemindMessage.setSender(context.getString(R.string.warm_remind_title));
        warmRemindMessage.setRichText(context.getString(R.string.warm_remind_content));
        messages.add(warmRemindMessage);
    }

    public void setMessages(List<ChatMsg> messages) {
        // Clears and refills the adapter's own list instead of keeping the caller's list, so later
        // changes to the argument do not reach this adapter.
        this.messages.clear();
        this.messages.add(warmRemindMessage);
        this.messages.addAll(messages);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChatRecordViewHolder viewHolder;
        // A new row view gets a holder stored as its tag; a reused row gets its holder back from
        // that tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_chat_record, null);
            viewHolder = new ChatRecordViewHolder();
            viewHolder.userNameText = (TextView) view.findViewById(R.id.tv_user_name);
            viewHolder.contentText = (MyTextViewEx) view.findViewById(R.id.tv_chat_content);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.topView = view.findViewById(R.id.view_top);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChatRecordViewHolder) view.getTag();
        }
        ChatMsg chatMsg = messages.get(i);
        // 第一个位置是温馨提示，其它位置在此处加入发送时间
        if (i == 0) {
            viewHolder.timeText.setText("00:00:01");
            viewHolder.userNameText.setTextColor(context.getResources().getColor(R.color.orange));
            viewHolder.topView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.userNameText.setTextColor(context.getResources().getColor(R.color.exercise_blue));
            // The timestamp is divided by 1000 before formatting, so it is read as milliseconds;
            // 3,725,000 becomes 3725 seconds.
            viewHolder.timeText.setText(formatTime((int) (chatMsg.getTimeStamp() / 1000)));
            viewHolder.topView.setVisibility(View.GONE);
        }
        viewHolder.userNameText.setText(chatMsg.getSender());
        viewHolder.contentText.setRichText(chatMsg.getRichText());
        return view;
    }

    /**
     * Splits a seconds count into zero-padded hours, minutes and seconds: 3725 gives 1 h, 2 min, 5
     * s, so "01:02:05". Hours are not wrapped, so 100 hours or more prints three digits.
     */
    private String formatTime(int time) {
        StringBuilder stringBuilder = new StringBuilder();
        int hour = time / 3600;
        int minutes = time % 3600 / 60;
        int second = time % 3600 % 60;
        stringBuilder.append(String.format("%02d", hour)).
                append(":").
                append(String.format("%02d", minutes)).
                append(":").
                append(String.format("%02d", second));

        return stringBuilder.toString();
    }

    private static class ChatRecordViewHolder {

        TextView userNameText;
        TextView timeText;
        MyTextViewEx contentText;
        View topView;

    }

}
