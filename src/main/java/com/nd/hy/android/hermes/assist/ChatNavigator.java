package com.nd.hy.android.hermes.assist;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;

/**
 * 聊天相关导航
 */
public class ChatNavigator {

    /**
     * Opens the chat list through the app-factory page router by its cmp URL.
     */
    public static void openChatList(Context context) {
        String url = "cmp://com.nd.social.im/chat_list";
        AppFactory.instance().goPage(context, url);
    }

    /**
     * 打开聊天窗口
     *
     * @param context
     * @param id 聊天窗口的id
     */
    public static void openChat(Context context, String id) {
        // Type "2" is passed with the given id; openSelfChat uses type "4" with the online psp id.
        String type = "2";
        String url = String.format("cmp://com.nd.social.im/chat?id=%1$s&type=%2$s", id, type);
        AppFactory.instance().goPage(context, url);
    }

    /**
     * 打开个人聊天窗口
     *
     * @param context
     */
    public static void openSelfChat(Context context) {
        String type = "4";
        // The id is read from online parameters on every call, so a missing parameter yields an id
        // the router receives as-is.
        String url = String.format("cmp://com.nd.social.im/chat?id=%1$s&type=%2$s", AssistSession.getInstance().getPspId(), type);
        AppFactory.instance().goPage(context, url);
    }
}
