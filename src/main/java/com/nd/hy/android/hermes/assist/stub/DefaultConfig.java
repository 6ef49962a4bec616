/*
 * A Config that reports itself disabled and never ready, so any caller that checks isEnabled or
 * isReady does no work with it. init, start and release keep no state, so nothing changes these
 * answers.
 */
package com.nd.hy.android.hermes.assist.stub;

import android.content.Context;

/**
 * Empty implementation: every getter returns its default value and every action does nothing.
 */
public class DefaultConfig implements Config {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setAutoLoad(boolean auto) {

    }

    @Override
    public void start() {

    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getAppKey() {
        // All string getters return null, not an empty value, so callers must check before using
        // them.
        return null;
    }

    @Override
    public String getCacheDir() {
        return null;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getHost() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public long getLastUpdateTime() {
        // 0l is the long literal zero, so no update time is ever reported.
        return 0l;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public String getSessionId() {
        return null;
    }
}
