/*
 * Enum singleton that exposes one Retrofit EduApi proxy. The proxy uses the edu.api endpoint,
 * Jackson conversion, the assist logger as the HTTP client and debug logging.
 */
package com.hy.up91.android.edu.service.api;

import android.util.Log;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistLogManager;
import com.nd.hy.android.hermes.assist.base.ApiConfig;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/**
 * 应用接口客户端：EduApi 的单例，基地址取自设置 edu_api
 */
public enum AppClient {

    INSTANCE;

    /**
     * Built once in the static block when the enum is first used, so the edu.api setting must be
     * available by then and later changes to it are not seen.
     */
    private static EduApi api;

    static {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.getSetting("edu.api"))
                .setClient(AssistLogManager.getInstance().getLogger())
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        // Every Retrofit log line goes to the debug log under one fixed tag.
                        Log.d("91up-edu", s);
                    }
                })
                .setConverter(new JacksonConverter(ObjectMapperUtils.getMapperInstance()))
                .build();
        api = restAdapter.create(EduApi.class);
    }

    public EduApi getApi() {
        return api;
    }
}
