/*
 * Wraps one advertisement lookup as an Action: the constructor stores the query values, and
 * execute delegates to fetch, which forwards them to AdvertisementApi.fetchAdvertisement.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.service.api.facade.AdvertisementApi;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class AdvertisementRequest implements Action {

    private int pageIndex;
    private int sourceId;
    private int pageSize;
    private boolean enabled;
    private int type;

    public AdvertisementRequest(int sourceId, int pageIndex, int pageSize, boolean enabled, int type) {
        this.pageIndex = pageIndex;
        this.sourceId = sourceId;
        this.pageSize = pageSize;
        this.enabled = enabled;
        this.type = type;
    }

    /**
     * Leaves every field at its default, so fetch then sends sourceId 0, pageIndex 0, pageSize 0,
     * enabled false and type 0.
     */
    public AdvertisementRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Advertisement fetch() throws Exception {
        return AdvertisementApi.fetchAdvertisement(sourceId, pageIndex, pageSize, enabled, type);
    }
}
