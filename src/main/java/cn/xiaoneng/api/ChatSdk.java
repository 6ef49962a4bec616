/*
 * Public entry contract of the chat SDK. The implementation initializes core and records the chat
 * mode in startChat or startChatWithModel, and startSession and setFunctionMenu later read that
 * mode. Events come back through the ChatEventListener given to setChatListener. Most methods
 * return an int code.
 */
package cn.xiaoneng.api;

import android.content.Context;

import cn.xiaoneng.core.SessionConfig;
import cn.xiaoneng.core.VisitorInfo;

import java.util.List;

public interface ChatSdk {

    public int startChat(Context context, String settingId, String visitorName);

    public int startChatWithModel(Context context, String settingId, String visitorName, int chatModel, int constmessage);

    public int getStatus();

    public void setChatListener(ChatEventListener listener);

    public int sendMessage(String sessionKey, String message, int format);

    public int logout();

    public int setVisitorInfo(VisitorInfo vistorInfo);

    public int startSession(Context context, String settingId, String visitorName, String constmsg, String direct2KeFuBody,
                             SessionConfig sessionConfig, boolean seessionOnly);

    public void setFunctionMenu(List<FunctionItem> items, Context context);

    public int setNotificationEnabled(boolean enabled);

}
