/*
 * Process-wide holder for the host app's chat, UI and session-state listeners, created lazily by
 * getInstance. It also fetches the chat core's callback object from the shared SDK's current
 * session.
 */
package cn.xiaoneng.impl;

import cn.xiaoneng.api.ChatEventListener;
import cn.xiaoneng.api.ChatSdkProvider;
import cn.xiaoneng.api.UiEventListener;
import cn.xiaoneng.core.SessionCallback;

/**
 * Holds the host app's listeners and hands the chat core the session that receives its callbacks.
 */
public class ChatManager {

    private static ChatManager instance;

    public ChatEventListener chatListener;
    public UiEventListener uiListener;
    public SessionStateListener stateListener;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    private ChatManager() {
    }

    public void setChatEventListener(ChatEventListener listener) {
        this.chatListener = listener;
    }

    /**
     * The current chat session of the shared SDK, which implements the core callbacks; null before
     * any session exists.
     */
    public SessionCallback getCoreCallback() {
        // The cast needs the installed SDK to be ChatSdkImpl; any other implementation throws
        // ClassCastException here.
        return ((ChatSdkImpl) ChatSdkProvider.getInstance()).getCurrentSession();
    }
}
