/*
 * Lists the user's messages and opens a tapped message in a dialog. afterCreate sets up an
 * ArrayAdapter backed by the messages list and loads one page right away; the loader replaces the
 * list contents and refreshes the adapter. A read status of 2 is treated as read: those rows use
 * the secondary text colour, and a tap sets the item to 2 so its row turns grey.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.action.GetMessageAction;
import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.MessageHelper;
import com.hy.up91.android.edu.service.model.Message;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：通知列表，点击弹出消息并标记为已读
 */
public class MyMsgActivity extends AssistActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 移动端 */
    private static final int TERMINAL = 2;
    /**
     * Only the first page, at index 0, is requested, with this size.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Backing list of the adapter; loadMessages and onItemClick change it and then call
     * notifyDataSetChanged.
     */
    private final List<Message.MessageItem> messages = new ArrayList<>();
    private ArrayAdapter<Message.MessageItem> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_msg;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.message_title);
        findView(R.id.ib_left).setOnClickListener(this);
        ListView listView = findView(R.id.lv_message);
        adapter = new ArrayAdapter<Message.MessageItem>(this, R.layout.item_tab_list, R.id.tv_tab_item_title, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                Message.MessageItem message = getItem(position);
                TextView titleView = (TextView) item.findViewById(R.id.tv_tab_item_title);
                titleView.setText(message.getTitle());
                // Status 2 draws the title in the secondary colour; any other value uses the
                // normal text colour.
                titleView.setTextColor(getResources().getColor(message.getReadStatus() == 2
                        ? R.color.shell_text_secondary : R.color.shell_text));
                ((TextView) item.findViewById(R.id.tv_tab_item_des)).setText(message.getCreateTime());
                return item;
            }
        };
        listView.setAdapter(adapter);
        listView.setEmptyView(findView(R.id.tv_message_empty));
        listView.setOnItemClickListener(this);
        loadMessages();
    }

    private void loadMessages() {
        // 参数依次为终端、阅读状态（0 全部）、消息类型（0 全部）、页码、每页条数
        postAction(new GetMessageAction(TERMINAL, 0, 0, 0, PAGE_SIZE), new RequestCallback<BaseEntry<Message>>() {
            @Override
            public void onSuccess(BaseEntry<Message> result) {
                // Cleared before the null checks, so a response with no data shows the empty view
                // instead of old rows.
                messages.clear();
                if (result != null && result.getData() != null && result.getData().getItems() != null) {
                    messages.addAll(result.getData().getItems());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message.MessageItem item = messages.get(position);
        // The dialog opens first; the status is then set on the in-memory item so the row is
        // redrawn as read.
        MessageHelper.showMessageDialog(this, item);
        item.setReadStatus(2);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            finish();
        }
    }

    /**
     * Returns the live backing list, so a caller that changes it must also refresh the adapter.
     */
    public List<Message.MessageItem> getMessages() {
        return messages;
    }
}
