/*
 * Shows chat messages and swaps in error or empty states, driven entirely by event-bus events.
 * `UPDATE_CHAT_LIST` hands the messages to the adapter and scrolls to the newest one.
 * `DEAL_RECORD_ERROR` picks a display state from an integer code. Tapping the failure layout posts
 * `GET_RECORD_VIDEO_PARAM` so another component can reload the data; this fragment fetches nothing
 * itself.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.adapter.ChatRecordAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

import java.util.List;

/**
 * 互动聊天记录
 */
public class CourseCommunicationFragment extends AssistFragment implements View.OnClickListener {

    private TextView videoConnectFailText; // 视频链接失败文字说明
    private RelativeLayout networkFailLayout; // 网络加载失败显示布局
    private TextView loadFailText; // 加载失败文字prompt
    private TextView loadFailRetryText; // 重新加载文字
    private ListView chatList; // 聊天列表
    private ImageView noDataImage;
    private ChatRecordAdapter chatAdapter; // 聊天列表适配器
    private ImageView networkFailImage; // 失败prompt

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_communication;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        chatList = (ListView) getView().findViewById(R.id.lv_chat);
        noDataImage = (ImageView) getView().findViewById(R.id.iv_no_data);
        videoConnectFailText = (TextView) getView().findViewById(R.id.tv_video_connect_fail);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailText = (TextView) getView().findViewById(R.id.tv_load_fail);
        loadFailRetryText = (TextView) getView().findViewById(R.id.tv_load_fail_retry);
        networkFailImage = (ImageView) getView().findViewById(R.id.iv_network_connet_fail);

        // Recolors the shared failure layout's texts for this screen.
        loadFailText.setTextColor(getResources().getColor(R.color.gray_38));
        loadFailRetryText.setTextColor(getResources().getColor(R.color.gray_16));
        noDataImage.setVisibility(View.GONE);
        networkFailLayout.setOnClickListener(this);
        // The adapter starts empty; messages arrive only through the `UPDATE_CHAT_LIST` event.
        chatAdapter = new ChatRecordAdapter(getActivity());
        chatList.setAdapter(chatAdapter);
    }

    /**
     * 更新聊天列表
     */
    @ReceiveEvents(name = "UPDATE_CHAT_LIST")
    private void updateChatList(List<ChatMsg> messages) {
        // A null list is ignored and the current messages stay.
        if (messages != null) {
            chatAdapter.setMessages(messages);
            chatAdapter.notifyDataSetChanged();
            // Scrolls only when there is more than one message; for example, 5 messages select
            // index 4.
            if (chatAdapter.getCount() > 1) {
                chatList.setSelection(chatAdapter.getCount() - 1);
            }
        }
    }

    @ReceiveEvents(name = "DEAL_RECORD_ERROR")
    private void dealRecordError(int videoPlaying) {
        // Code 0 shows the failure layout with the no-network icon and text. Code 1 shows the same
        // layout with the load-failure icon and text. Code 2 hides the list and shows the no-video
        // image and text without touching the failure layout. Any other code shows the list and
        // hides the failure layout and the image.
        switch (videoPlaying) {
            case 0:
                chatList.setVisibility(View.GONE);
                noDataImage.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailImage.setImageResource(R.drawable.icon_network_connet_fail);
                loadFailText.setText(getString(R.string.no_network));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            case 1:
                chatList.setVisibility(View.GONE);
                noDataImage.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailImage.setImageResource(R.drawable.icon_load_fail);
                loadFailText.setText(getString(R.string.data_load_fail));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            case 2:
                chatList.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.VISIBLE);
                noDataImage.setVisibility(View.VISIBLE);
                noDataImage.setImageResource(R.drawable.ic_no_video_resource);
                break;
            default:
                chatList.setVisibility(View.VISIBLE);
                networkFailLayout.setVisibility(View.GONE);
                noDataImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.rl_network_connet_fail == v.getId()) {
            // click fail to reload data
            EventBus.post("GET_RECORD_VIDEO_PARAM");
        }
    }
}
