/*
 * Contract for a module component: it has a lifecycle of init, start and release, readiness and
 * enabled flags, and read-only connection and storage settings.
 */
package com.nd.hy.android.hermes.assist.stub;

import android.content.Context;

/**
 * 模块配置，{@link DefaultConfig} 为其空实现
 */
public interface Config {

    boolean isEnabled();

    void setAutoLoad(boolean auto);

    void start();

    void release();

    void init(Context context);

    boolean isReady();

    String getAppKey();

    String getCacheDir();

    String getFilePath();

    String getUrl();

    String getHost();

    String getName();

    String getPath();

    String getToken();

    long getLastUpdateTime();

    int getRetryCount();

    String getSessionId();
}
