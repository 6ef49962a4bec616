/*
 * Process-wide holder for the course assist module's session data: account identity, status, login
 * and readiness flags, a cached data map, the chat client and a server-time offset. The single
 * instance is created on the first getInstance call. online is a static field shared by every
 * reader, and setOnline writes it. getPspId reads a remote parameter fresh on each call instead of
 * storing it.
 */
package com.nd.hy.android.hermes.assist;

import android.util.Log;

import cn.xiaoneng.coreapi.TrailActionBody;

import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

import java.util.Map;

/**
 * 课程助教模块使用的一些信息
 */
public class AssistSession {

    public static boolean online = false;

    public String accountId;

    public String accountName;

    private long lastUpdateTime;

    private long serverTimeOffset;

    /**
     * Nested map of int arrays, held by reference exactly as passed to setCacheMap.
     */
    private Map<String, Map<String, int[]>> cacheMap;

    private int status;

    private TrailActionBody chatClient;

    private long chatTime;

    private static AssistSession instance;

    private boolean ready = false;

    private boolean loggedIn;

    private AssistSession() {
    }

    public long getChatTime() {
        return chatTime;
    }

    public void setChatTime(long chatTime) {
        this.chatTime = chatTime;
    }

    public TrailActionBody getChatClient() {
        return chatClient;
    }

    public void setChatClient(TrailActionBody chatClient) {
        this.chatClient = chatClient;
        // Clearing the chat client also resets chatTime to 0, so a chat time never outlives its
        // client.
        if (chatClient == null) {
            chatTime = 0;
        }
    }

    public static AssistSession getInstance() {
        if (instance == null) {
            instance = new AssistSession();
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setServerTimeOffset(long serverTimeOffset) {
        this.serverTimeOffset = serverTimeOffset;
    }

    public long getServerTime() {
        // Local clock plus the stored offset, minus one second. Example: offset 5000 and local
        // time 1,000,000 give 1,004,000.
        return serverTimeOffset + System.currentTimeMillis() - 1000;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Map<String, Map<String, int[]>> getCacheMap() {
        return cacheMap;
    }

    public void setCacheMap(Map<String, Map<String, int[]>> cacheMap) {
        this.cacheMap = cacheMap;
    }

    /**
     * An instance method that writes the static flag, so the change is seen by every reader of
     * AssistSession.online.
     */
    public void setOnline(boolean online) {
        AssistSession.online = online;
    }

    public String getPspId() {
        // Read from online parameters on every call and logged at debug level; the result may be
        // null or empty if the parameter is absent.
        String pspId = OnlineParamUtils.getParamValue("psp_id");
        Log.d("@@@", "online pspid = " + pspId);
        return pspId;

    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
