/*
 * Gives subclasses one static way to reach the shared EduApi instance held by the AppClient
 * singleton.
 */
package com.hy.up91.android.edu.service.remote;

import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.api.EduApi;

/**
 * 远程接口基类
 */
public class BaseApi {

    /**
     * Each call asks the singleton again, so subclasses always get whatever client it currently
     * holds.
     */
    protected static EduApi getApi() {
        return AppClient.INSTANCE.getApi();
    }
}
