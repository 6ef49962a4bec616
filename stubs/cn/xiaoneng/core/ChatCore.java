package cn.xiaoneng.core;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.core.ChatCore): the connection to the chat service. There is no chat service
 * here: sessions open locally (a new id per open, "initsdkfailed" before initialize,
 * "settingiderror" without a setting id) and no agent ever answers; messages and actions go
 * nowhere. Status: 0 logged in, 1 logged out.
 */
public final class ChatCore {

    private static final ChatCore INSTANCE = new ChatCore();

    private String settingId;
    private String visitorName;
    private boolean initialized;
    private int sessionCounter;
    private SessionCallback coreCallback;
    private VisitorInfo visitorInfo;
    private final Set<String> enabledSessions = new HashSet<String>();

    private ChatCore() {
    }

    public static ChatCore getInstance() {
        return INSTANCE;
    }

    /** 0 = done; 602 without a setting id. */
    public synchronized int initialize(Context context, String settingId, String visitorName, int chatModel, int constmessage) {
        if (settingId == null || settingId.trim().length() == 0) {
            return 602;
        }
        this.settingId = settingId;
        this.visitorName = visitorName;
        initialized = true;
        return 0;
    }

    public synchronized void setCoreCallback(SessionCallback callback) {
        this.coreCallback = callback;
    }

    public synchronized int getStatus() {
        return initialized ? 0 : 1;
    }

    public synchronized int setVisitorInfo(VisitorInfo visitorInfo) {
        this.visitorInfo = visitorInfo;
        return 0;
    }

    public synchronized String openSession(String settingId, String visitorName, String constmessage,
                                           String direct2KeFuBody, SessionConfig sessionConfig) {
        if (!initialized) {
            return "initsdkfailed";
        }
        if (settingId == null || settingId.trim().length() == 0) {
            return "settingiderror";
        }
        sessionCounter++;
        return settingId + "_" + sessionCounter;
    }

    public synchronized void setSessionEnabled(String sessionId, boolean enabled) {
        if (enabled) {
            enabledSessions.add(sessionId);
        } else {
            enabledSessions.remove(sessionId);
        }
    }

    /** 0 = accepted (nobody receives it). */
    public synchronized int sendMessage(String sessionKey, String content, int messageType) {
        return initialized ? 0 : 1;
    }

    public synchronized void sendAction(String sessionKey, ActionRequest action) {
    }

    public synchronized int logout() {
        initialized = false;
        enabledSessions.clear();
        return 0;
    }
}
