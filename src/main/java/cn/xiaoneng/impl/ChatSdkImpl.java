/*
 * Implements ChatSdk by delegating most calls to the ChatCore singleton and by keeping a registry
 * of ChatSession objects keyed by session id. startChatWithModel initializes core, wires
 * ChatManager's callback into it and records chatModel and settingId, which startSession and
 * setFunctionMenu later read. openChatSession asks core for a session id, maps failure markers to
 * error codes, reuses or creates the ChatSession, picks the current session and, unless a plain
 * session open or a cancel was requested, launches ChatActivity. setFunctionMenu builds or
 * completes the menu items and installs a click handler in FunctionMenuManager that acts on the
 * current session.
 */
package cn.xiaoneng.impl;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.ShowAlbumActivity;
import cn.xiaoneng.activity.ShowCameraActivity;
import cn.xiaoneng.activity.ValuationActivity;
import cn.xiaoneng.api.ChatEventListener;
import cn.xiaoneng.api.ChatSdk;
import cn.xiaoneng.api.FunctionItem;
import cn.xiaoneng.core.ActionRequest;
import cn.xiaoneng.core.ChatCore;
import cn.xiaoneng.core.SessionConfig;
import cn.xiaoneng.core.VisitorInfo;
import cn.xiaoneng.sdk.SdkUtils;
import cn.xiaoneng.util.Logger;
import cn.xiaoneng.util.SessionState;
import cn.xiaoneng.uiview.DialogHelper;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSdkImpl implements ChatSdk {

    /**
     * The most recently constructed object, set by the constructor so that the static getInstance
     * returns the one ChatSdkProvider created.
     */
    private static ChatSdkImpl instance = null;

    /**
     * Activity attached for the current session; setChatActivity only ever replaces it with a
     * non-null value.
     */
    private ChatActivity chatActivity = null;

    /**
     * Session chosen by openChatSession; getActivityFor hands out chatActivity only for this
     * session.
     */
    private ChatSession currentSession = null;

    private String currentSessionId = null;

    public Map<String, ChatSession> sessions = new HashMap<String, ChatSession>();

    /**
     * When set and its settingId matches that of a newly opened session, openChatSession attaches
     * it as that session's sessionState.
     */
    public SessionState chatInfo = null;

    /**
     * Mode passed to startChatWithModel. Modes 0 and 1 select different default menu items in
     * setFunctionMenu, and mode 1 also enables sessions opened with sessionOnly.
     */
    public int chatModel = 0;

    public String settingId = null;


    private String lastSessionId = null;

    /**
     * Obtained from the context in startChatWithModel and null until then.
     */
    public KeyguardManager keyguardManager = null;

    private int sessionCounter = 0;

    /**
     * Each construction overwrites the static instance, so getInstance returns the newest object.
     */
    public ChatSdkImpl() {
        instance = this;
    }

    public static ChatSdkImpl getInstance() {
        return instance;
    }

    /**
     * Returns the activity only for the current session, so callbacks for any other session find
     * no UI and ChatSession drops them.
     */
    public ChatActivity getActivityFor(ChatSession session) {
        return session == this.currentSession ? this.chatActivity : null;
    }

    /**
     * A null argument is ignored and the previously attached activity stays.
     */
    public void setChatActivity(ChatActivity activity) {
        if (activity != null) {
            this.chatActivity = activity;
        }
    }

    /**
     * Ignores a null session and a null or blank id; an existing entry under the same id is
     * overwritten.
     */
    public void registerSession(String sessionId, ChatSession session) {
        if (session != null && sessionId != null && sessionId.trim().length() != 0) {
            this.sessions.put(sessionId, session);
        }
    }

    /**
     * Returns null for a null or blank id. For an id "abc" that is not in the map, it stores and
     * returns a new ChatSession with only impl and sessionKey set; the other fields are filled
     * later by updateSession.
     */
    public ChatSession getOrCreateSession(String sessionId) {
        ChatSession session = null;
        if (sessionId != null && sessionId.trim().length() != 0) {
            session = this.sessions.get(sessionId);
            if (session == null) {
                session = new ChatSession(this, sessionId, null, null, null, null, null);
            }
            // For an existing session this stores the same object again.
            this.sessions.put(sessionId, session);
        }
        return session;
    }

    public ChatSession getCurrentSession() {
        return this.currentSession;
    }

    public String getCurrentSessionId() {
        return this.currentSessionId;
    }

    @Override
    public int setNotificationEnabled(boolean enabled) {
        int errorCode = Logger.setDebugEnabled(enabled);
        if (errorCode != 0) {
            if (ChatManager.getInstance().chatListener != null) {
                ChatManager.getInstance().chatListener.onStatusChanged(errorCode);
            }
        }
        return errorCode;
    }

    @Override
    public int startChat(Context context, String settingId, String visitorName) {
        // Uses mode 0 and constmessage 0.
        return startChatWithModel(context, settingId, visitorName, 0, 0);
    }

    @Override
    public int startChatWithModel(Context context, String settingId, String visitorName, int chatModel, int constmessage) {
        SdkUtils.init(context);
        int errorCode = ChatCore.getInstance().initialize(context, settingId, visitorName, chatModel, constmessage);
        // The core callback comes from ChatManager, the same object that holds the chat listener.
        ChatCore.getInstance().setCoreCallback(ChatManager.getInstance().getCoreCallback());
        // "keyguard" is the Context.KEYGUARD_SERVICE name, which is what makes the cast valid.
        this.keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        // chatModel and settingId are recorded even when core initialization returned a non-zero
        // code.
        this.chatModel = chatModel;
        this.settingId = settingId;
        return errorCode;
    }

    @Override
    public int getStatus() {
        return ChatCore.getInstance().getStatus();
    }

    @Override
    public void setChatListener(ChatEventListener listener) {
        ChatManager.getInstance().setChatEventListener(listener);
    }

    @Override
    public int sendMessage(String sessionKey, String content, int messageType) {
        return ChatCore.getInstance().sendMessage(sessionKey, content, messageType);
    }

    @Override
    public int logout() {
        return ChatCore.getInstance().logout();
    }

    @Override
    public int setVisitorInfo(VisitorInfo visitorInfo) {
        return ChatCore.getInstance().setVisitorInfo(visitorInfo);
    }

    @Override
    public int startSession(Context context, String settingId, String visitorName, String constmessage,
                             String direct2KeFuBody, SessionConfig sessionConfig, boolean seessionOnly) {
        Logger.debug("transfertest", "开始会话，settingid:" + settingId);
        // Receives the chatModel recorded by startChatWithModel, or 0 if that method never ran.
        SdkUtils.setup(context, false, null, this.chatModel);
        // cancel is always false from this call, so a successful open launches ChatActivity unless
        // seessionOnly is set.
        return openChatSession(context, seessionOnly, false, null, settingId, visitorName, constmessage,
                               direct2KeFuBody, sessionConfig);
    }

    /**
     * Returns 0 on success, 602 when core returns "settingiderror", and 604 for a null id,
     * "initsdkfailed" or any exception. The chat listener hears 604 only when neither sessionOnly
     * nor cancel is set. Both flags also suppress launching ChatActivity.
     */
    public int openChatSession(Context context, boolean sessionOnly, boolean cancel, String sessionKey, String settingId,
                                String visitorName, String constmessage, String direct2KeFuBody, SessionConfig sessionConfig) {
        int errorCode = 0;
        try {
            String sessionId = ChatCore.getInstance().openSession(settingId, visitorName, constmessage, direct2KeFuBody, sessionConfig);
            if (sessionId == null) {
                if (ChatManager.getInstance().chatListener != null && !sessionOnly && !cancel) {
                    ChatManager.getInstance().chatListener.onStatusChanged(604);
                }
                errorCode = 604;
            } else if (sessionId.equals("initsdkfailed")) {
                if (ChatManager.getInstance().chatListener != null && !sessionOnly && !cancel) {
                    ChatManager.getInstance().chatListener.onStatusChanged(604);
                }
                errorCode = 604;
            } else if (sessionId.equals("settingiderror")) {
                errorCode = 602;
            } else {
                ChatSession chatSession = getOrCreateSession(sessionId);
                // updateSession only fills fields that are still null, so a reused session keeps
                // its first settingId and visitor name, while its sessionConfig is always
                // replaced.
                chatSession.updateSession(this, sessionId, settingId, visitorName, constmessage, direct2KeFuBody, sessionConfig);
                // A full open always becomes current. A sessionOnly open becomes current only when
                // nothing is current yet; for example, with A current, a sessionOnly open of B
                // leaves A current.
                if (this.currentSession == null || !sessionOnly) {
                    this.currentSession = chatSession;
                    this.currentSessionId = sessionId;
                }
                Logger.debug("transfertest", "getChatSessionAndChatData 0:");
                if (this.chatInfo != null) {
                    Logger.debug("transfertest", "getChatSessionAndChatData 1");
                    // The shared chatInfo is attached only to a session whose settingId equals the
                    // one chatInfo carries.
                    if (chatSession.settingId.equals(this.chatInfo.settingId)) {
                        Logger.debug("transfertest", "getChatSessionAndChatData 2");
                        chatSession.sessionState = this.chatInfo;
                    }
                }
                registerSession(sessionId, chatSession);
                // In mode 1, sessions opened without UI are enabled in core explicitly.
                if (sessionOnly && this.chatModel == 1) {
                    ChatCore.getInstance().setSessionEnabled(sessionId, true);
                }
                if (sessionOnly) {
                    errorCode = 0;
                } else if (cancel) {
                    errorCode = 0;
                } else {
                    Intent intent = new Intent(context, ChatActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The "model" and "chatSessionId" extras carry the mode and the session id to
                    // ChatActivity.
                    intent.putExtra("model", this.chatModel);
                    intent.putExtra("chatSessionId", sessionId);
                    context.startActivity(intent);
                    return 0;
                }
            }
        } catch (Exception e) {
            Logger.debug("Exception onT2DToTChat ", e.toString());
            if (ChatManager.getInstance().chatListener != null && !sessionOnly && !cancel) {
                ChatManager.getInstance().chatListener.onStatusChanged(604);
            }
            errorCode = 604;
        }
        return errorCode;
    }

    @Override
    public void setFunctionMenu(List<FunctionItem> functionItems, final Context context) {
        if (functionItems == null) {
            functionItems = new ArrayList<FunctionItem>();
            FunctionItem photoItem = new FunctionItem();
            photoItem.type = 0;
            photoItem.title = context.getResources().getString(R.string.xn_functionSettingsBody1);
            photoItem.targetActivity = ShowAlbumActivity.class;
            photoItem.iconRes = R.drawable.chat_photo_style;
            functionItems.add(photoItem);

            FunctionItem cameraItem = new FunctionItem();
            cameraItem.type = 1;
            cameraItem.title = context.getResources().getString(R.string.xn_functionSettingsBody2);
            cameraItem.targetActivity = ShowCameraActivity.class;
            cameraItem.iconRes = R.drawable.chat_camera_style;
            functionItems.add(cameraItem);

            if (this.chatModel == 0) {
                FunctionItem valuationItem = new FunctionItem();
                valuationItem.type = 2;
                valuationItem.title = context.getResources().getString(R.string.xn_functionSettingsBody3);
                valuationItem.targetActivity = ValuationActivity.class;
                valuationItem.iconRes = R.drawable.chat_summary_style;
                functionItems.add(valuationItem);
            } else if (this.chatModel == 1) {
                FunctionItem phraseItem = new FunctionItem();
                phraseItem.type = 2;
                phraseItem.title = context.getResources().getString(R.string.xn_functionSettingsBody4);
                // With no target activity, a click runs only the title-based branches of the
                // handler below.
                phraseItem.targetActivity = null;
                phraseItem.iconRes = R.drawable.chat_phrase_style;
                functionItems.add(phraseItem);

                FunctionItem transferItem = new FunctionItem();
                transferItem.type = 3;
                transferItem.title = context.getResources().getString(R.string.xn_functionSettingsBody5);
                transferItem.targetActivity = null;
                transferItem.iconRes = R.drawable.chat_summary_style;
                functionItems.add(transferItem);

                FunctionItem blacklistItem = new FunctionItem();
                blacklistItem.type = 4;
                blacklistItem.title = context.getResources().getString(R.string.xn_functionSettingsBody6);
                blacklistItem.targetActivity = null;
                blacklistItem.iconRes = R.drawable.chat_blacklist_style;
                functionItems.add(blacklistItem);

                FunctionItem endItem = new FunctionItem();
                endItem.type = 5;
                endItem.title = context.getResources().getString(R.string.xn_functionSettingsBody7);
                endItem.targetActivity = null;
                endItem.iconRes = R.drawable.chat_conclusion_style;
                functionItems.add(endItem);
            }
        } else {
            // Matching uses the localized resource strings, so an item is wired only when its
            // title equals the string for the current locale; every title must be non-null, or
            // equals throws.
            for (int i = 0; i < functionItems.size(); i++) {
                if (functionItems.get(i).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody1))) {
                    functionItems.get(i).targetActivity = ShowAlbumActivity.class;
                    functionItems.get(i).iconRes = R.drawable.chat_photo_style;
                } else if (functionItems.get(i).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody2))) {
                    functionItems.get(i).targetActivity = ShowCameraActivity.class;
                    functionItems.get(i).iconRes = R.drawable.chat_camera_style;
                } else if (functionItems.get(i).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody3))) {
                    functionItems.get(i).targetActivity = ValuationActivity.class;
                    functionItems.get(i).iconRes = R.drawable.chat_summary_style;
                } else if (functionItems.get(i).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody4))) {
                    functionItems.get(i).targetActivity = null;
                    functionItems.get(i).iconRes = R.drawable.chat_summary_style;
                }
            }
        }
        // Final alias so the anonymous listener can read the list; the listener keeps the list
        // object itself, not a copy.
        final List<FunctionItem> snapshot = functionItems;
        FunctionMenuManager.getInstance().registerItems(functionItems, new FunctionMenuManager.ItemClickListener() {
            @Override
            public void onItemClick(Context clickContext, int position) {
                // Positions at or past the end of the list are ignored.
                if (snapshot != null && position < snapshot.size()) {
					if (ChatManager.getInstance().uiListener != null) {
						// Every handled click is first reported to the UI listener with session id
						// "0" and the item's title.
						ChatManager.getInstance().uiListener.onUiMessage("0", snapshot.get(position).title);
					}
                    // The valuation item matches either of two titles. The second title is read
                    // through the current session's activity, so that activity must be attached
                    // when the first comparison fails. Valuation opens only when valuationState is
                    // 1; otherwise a toast appears unless the session has already been valuated.
                    if (snapshot.get(position).title.equals(clickContext.getResources().getString(R.string.xn_valuation)) || snapshot.get(position).title.equals(ChatSdkImpl.this.getActivityFor(ChatSdkImpl.this.currentSession).getResources().getString(R.string.xn_sdk_havevaluation))) {
                        if (ChatSdkImpl.this.getCurrentSession().valuationState == 1) {
                            Intent intent = new Intent(clickContext, ValuationActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            clickContext.startActivity(intent);
                        } else if (!ChatSdkImpl.this.getCurrentSession().hasValuated) {
                            Toast.makeText(clickContext, clickContext.getResources().getString(R.string.xn_noevaluat), Toast.LENGTH_SHORT).show();
                        }
                    } else if (snapshot.get(position).title.equals(clickContext.getResources().getString(R.string.xn_functionSettingsBody5))) {
                        ActionRequest actionReq = new ActionRequest();
                        // Action type 51 is sent to core for the current session when the transfer
                        // item is clicked.
                        actionReq.type = 51;
                        ChatCore.getInstance().sendAction(ChatSdkImpl.this.getCurrentSessionId(), actionReq);
                    } else if (snapshot.get(position).title.equals(clickContext.getResources().getString(R.string.xn_functionSettingsBody6))) {
                        // With refuseState 0, a confirm dialog appears. Confirming reports action
                        // 1 with the session's settingId to the UI listener, reports availability
                        // true to the state listener and sets refuseState to 1. With refuseState
                        // 1, the click only reports availability false and the state stays 1.
                        if (ChatSdkImpl.this.getCurrentSession().refuseState == 0) {
                            DialogHelper.DialogCallback dialogCallback = new DialogHelper.DialogCallback() {
                                @Override
                                public void onCancel(String cancelText) {
                                }

                                @Override
                                public void onConfirm(String confirmText) {
                                    if (ChatManager.getInstance().uiListener != null) {
                                        ChatManager.getInstance().uiListener.onUiAction(ChatSdkImpl.this.getCurrentSession().settingId, 1);
                                    }
                                    if (ChatManager.getInstance().stateListener != null) {
                                        ChatManager.getInstance().stateListener.onAvailabilityChanged(true, 1);
                                    }
                                    ChatSdkImpl.this.getCurrentSession().refuseState = 1;
                                }
                            };
                            DialogHelper.createConfirmDialog(clickContext, R.style.XNDialog, clickContext.getResources().getString(R.string.xn_refuse_visitor), clickContext.getResources().getString(R.string.xn_confirm), clickContext.getResources().getString(R.string.xn_cancel), dialogCallback).show();
                        } else if (ChatSdkImpl.this.getCurrentSession().refuseState == 1 && ChatManager.getInstance().stateListener != null) {
                            ChatManager.getInstance().stateListener.onAvailabilityChanged(false, 1);
                        }
                    } else if (snapshot.get(position).targetActivity != null) {
                        Intent intent = new Intent(clickContext, snapshot.get(position).targetActivity);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        clickContext.startActivity(intent);
                    }
                }
            }
        });
    }
}
