package com.gensee.room;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.net.GenseeSite;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.room.RtSdk): a live room's chat, documents and audio. Without a joined room
 * every task answers unsuccessful. In a joined room, a public chat message goes to the room's site
 * (the server stand-in), and the message as the room has it comes back to the chat callback's
 * onChatWithPublic, from the SDK's own thread; the audio tasks answer successful.
 */
public class RtSdk {

    private IChatCallBack chatCallback;
    private IDocCallBack docCallback;
    private boolean joined;
    private GenseeSite site;
    private String token;

    void setJoined(boolean joined) {
        this.joined = joined;
    }

    void enter(GenseeSite site, String token) {
        this.site = site;
        this.token = token;
    }

    public void setChatCallback(IChatCallBack callback) {
        this.chatCallback = callback;
    }

    public void setDocCallback(IDocCallBack callback) {
        this.docCallback = callback;
    }

    public boolean audioOpenSpeaker(OnTaskRet ret) {
        return answer(ret, "audioOpenSpeaker");
    }

    public boolean audioCloseSpeaker(OnTaskRet ret) {
        return answer(ret, "audioCloseSpeaker");
    }

    public boolean chatWithPublic(final String text, final String richText, final OnTaskRet ret) {
        if (!joined) {
            return answer(ret, "chatWithPublic");
        }
        final GenseeSite room = site;
        final String key = token;
        final IChatCallBack callback = chatCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject message;
                try {
                    message = room.ask("/room/chat", "token", key, "text", text, "rich", richText);
                } catch (IOException e) {
                    message = null;
                }
                boolean sent = message != null && !message.has("error");
                if (ret != null) {
                    ret.onTaskRet(sent, 0, sent ? "" : "chatWithPublic: not sent");
                }
                if (sent && callback != null) {
                    callback.onChatWithPublic(new UserInfo(message.optString("sender"), "student".equals(message.optString("role"))),
                            message.optString("text"), message.optString("rich"));
                }
            }
        }, "RtSdk").start();
        return true;
    }

    private boolean answer(OnTaskRet ret, String task) {
        if (ret != null) {
            ret.onTaskRet(joined, 0, joined ? "" : task + ": not in a room");
        }
        return joined;
    }
}
