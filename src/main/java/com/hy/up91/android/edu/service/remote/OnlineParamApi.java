/*
 * Returns the online parameters for an app key and config key as an rx Observable, leaving error
 * checks to the subscriber.
 */
package com.hy.up91.android.edu.service.remote;

import com.hy.up91.android.edu.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.OnlineParamItems;

import rx.Observable;

/**
 * 在线参数API
 */
public class OnlineParamApi extends BaseApi{

    /**
     * 获取指定appKey,configKey下在线参数
     */
    public static Observable<BaseEntry<OnlineParamItems>> fetchOnlineParams(String appKey, String configKey) {
        return getApi().getOnlineParamsRx(appKey, configKey);
    }
}
