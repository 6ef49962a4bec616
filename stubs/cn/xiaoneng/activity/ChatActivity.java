package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.xiaoneng.core.PeerInfo;
import cn.xiaoneng.event.SessionEvent;
import cn.xiaoneng.message.ChatMessage;

import java.util.List;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.activity.ChatActivity): the chat screen of a session (extra "chatSessionId").
 * It lists, as plain text lines, the session's system messages, agent names, position in the
 * queue and the number of messages that arrive; no agent answers here.
 */
public class ChatActivity extends Activity {

    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(log);
        setContentView(scroll);
    }

    private void append(final String line) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (log != null) {
                    log.append(line + "\n");
                }
            }
        });
    }

    public void handleSessionStatus(String sessionKey, int statusCode) {
    }

    public void handleServerTimeOffset(int serverTimeOffset) {
    }

    public void handlePeerState(String senderId, int subType, int linkId, int peerType) {
    }

    public void handlePeerUpdated(String oldError, String newError, PeerInfo peerInfo, boolean selected) {
    }

    public void handlePeerInfo(String sessionKey, String errorCode, PeerInfo peerInfo) {
    }

    public void handleTransfer(String transferFrom, String transferTo, PeerInfo peerInfo) {
    }

    public void handleSessionEvent(String errorCode, SessionEvent event) {
    }

    public void handlePeerName(String sessionKey, String peerName) {
        append(peerName);
    }

    public void handleSystemMessage(String sessionKey, String msg) {
        append(msg);
    }

    public void handleMessages(String appKey, List<ChatMessage> messageList, ChatMessage message, int type) {
        append(String.valueOf(messageList == null ? 0 : messageList.size()));
    }

    public void handlePosition(int position) {
        append(String.valueOf(position));
    }

    public void handleRequestResult(String requestId) {
    }
}
