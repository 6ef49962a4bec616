/*
 * Creates one ChatSdkImpl on the first getInstance call, returns that same object on later calls,
 * and exposes it only as ChatSdk.
 */
package cn.xiaoneng.api;

import cn.xiaoneng.impl.ChatSdkImpl;

public class ChatSdkProvider {

    private static ChatSdk instance = null;

    public static ChatSdk getInstance() {
        if (instance == null) {
            instance = new ChatSdkImpl();
        }
        return instance;
    }
}
