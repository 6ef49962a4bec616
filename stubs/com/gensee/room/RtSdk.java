package com.gensee.room;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.taskret.OnTaskRet;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.room.RtSdk): a live room's chat, documents and audio. Without a joined room
 * every task answers unsuccessful.
 */
public class RtSdk {

    private IChatCallBack chatCallback;
    private IDocCallBack docCallback;
    private boolean joined;

    void setJoined(boolean joined) {
        this.joined = joined;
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

    public boolean chatWithPublic(String text, String richText, OnTaskRet ret) {
        return answer(ret, "chatWithPublic");
    }

    private boolean answer(OnTaskRet ret, String task) {
        if (ret != null) {
            ret.onTaskRet(joined, 0, joined ? "" : task + ": not in a room");
        }
        return joined;
    }
}
