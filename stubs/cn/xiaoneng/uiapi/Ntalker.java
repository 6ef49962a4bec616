package cn.xiaoneng.uiapi;

import android.content.Context;
import android.content.Intent;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK: the SDK's entry (Ntalker; getInstance() the instance). There is no chat service here:
 * logging in keeps the user, a chat opens the SDK's chat screen stand-in with a local session
 * id, and nothing is sent. Results are 0 (done) or 1 (not logged in / no setting id).
 */
public final class Ntalker {

    private static final Ntalker INSTANCE = new Ntalker();

    private String userId;
    private String userName;
    private TrailActionBody visitor;
    private SessionCancelListener cancelListener;
    private final Map<String, String> params = new HashMap<String, String>();
    private int sessions;
    private String currentSession;

    private Ntalker() {
    }

    public static Ntalker getInstance() {
        return INSTANCE;
    }

    /** Logs the user in (user id, user name). */
    public synchronized int login(Context context, String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
        return 0;
    }

    /** Logs out (the flag: keep the session list; not used here). */
    public synchronized int logout(boolean keep) {
        userId = null;
        userName = null;
        return 0;
    }

    /** The page and order the visitor is on. */
    public synchronized int setTrail(TrailActionBody visitorInfo) {
        this.visitor = visitorInfo;
        return 0;
    }

    /** A chat parameter. */
    public synchronized int setChatParam(String key, String value, int flag) {
        params.put(key, value);
        return 0;
    }

    public synchronized void setSessionCancelListener(SessionCancelListener listener) {
        this.cancelListener = listener;
    }

    /** Opens a chat with the agent group of the setting id and shows the chat screen. */
    public int startChat(Context context, String settingId, String groupName, String agentId, String itemParams,
                 ChatParamsBody chatParams, boolean videoChat) {
        if (settingId == null || settingId.trim().length() == 0) {
            return 1;
        }
        String sessionId;
        synchronized (this) {
            sessions++;
            sessionId = settingId + "_" + sessions;
            currentSession = sessionId;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chatSessionId", sessionId);
        context.startActivity(intent);
        return 0;
    }

    /** Ends the current chat. */
    public synchronized int endChat() {
        currentSession = null;
        return 0;
    }

    /** Releases the SDK. */
    public synchronized void destroy() {
        currentSession = null;
        visitor = null;
        cancelListener = null;
        params.clear();
    }
}
