package com.gensee.callback;

import com.gensee.routine.UserInfo;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.callback.IChatCallBack): live room chat events.
 */
public interface IChatCallBack {
    void onChatJoinConfirm(boolean on);

    void onChatWithPersion(UserInfo user, String info, String richInfo);

    void onChatWithPublic(UserInfo user, String info, String richInfo);

    void onChatToPersion(long userId, String info, String richInfo);

    void onChatEnable(boolean enable);
}
