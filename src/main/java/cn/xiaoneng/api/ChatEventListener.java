/*
 * Callback contract through which the SDK reports connection status, incoming chat messages, input
 * notifications, per-session messages and details, and the end of a session to the host app.
 */
package cn.xiaoneng.api;

public interface ChatEventListener {
    void onStatusChanged(int status);

    void onMessageReceived(int sign, int status, String sessionid, String scrname, String scrid, String content,
                           String msgid, String time);

    void onSnsInput(int flag, String content);

    void onSessionMessage(String sessionid, String content);

    void onSessionDetail(String sessionid, String name, String id, String content, int flag);

    void onSessionEnded(boolean success, String sessionid, String entName, String info, String tuid, long timestamp);
}
