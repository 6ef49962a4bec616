package cn.xiaoneng.core;

import cn.xiaoneng.event.SessionEvent;
import cn.xiaoneng.message.ChatMessage;

import java.util.List;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.core.SessionCallback): what the chat core reports about a session.
 */
public interface SessionCallback {
    void onSessionStatusChanged(String sessionKey, int statusCode);

    void onServerTimeOffset(int serverTimeOffset);

    void onStatusCode(int statusCode);

    void onPeerState(String senderId, int subType, int linkId, int peerType);

    void onPeerUpdated(String oldError, String newError, PeerInfo peerInfo, boolean selected);

    void onPeerInfo(String sessionKey, String errorCode, PeerInfo peerInfo);

    void onTransfer(String transferFrom, String transferTo, PeerInfo peerInfo);

    void onSessionEvent(String errorCode, SessionEvent event);

    void onPeerName(String sessionKey, String peerName);

    void onSystemMessage(String sessionKey, String msg);

    void onMessages(String appKey, List<ChatMessage> messageList, ChatMessage message, int type);

    void onSenderInfo(String senderId, String senderName, String senderNickname, String peerName, int tone);

    void onPosition(int position);

    void onRequestResult(String sessionKey, String requestId);
}
