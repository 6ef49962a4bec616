/*
 * Requests an ad result from AdLoader.loadAdResult with three fixed zero arguments; the action has
 * no fields, so every run makes the same call.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.note.AdLoader;

import java.io.Serializable;

/**
 * 获取第三方广告（由在线参数选择广告平台）。
 */
public class AdDisplayDataRequest implements Action {

    public AdDisplayDataRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public AdResDealResult fetch() throws Exception {
        return AdLoader.loadAdResult(0, 0, 0);
    }
}
