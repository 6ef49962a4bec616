/*
 * Loads an Advertisement through AdLoader.loadAdvertisements with a category id, width, height, a
 * last flag and a platform id; execute forwards to fetch.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.note.AdLoader;

import java.io.Serializable;

/**
 * 获取广告位的轮播广告。
 */
public class AdvertisementRequest implements Action {

    private int categoryId;
    private int width;
    private int height;
    private boolean last;
    private int platformId;

    public AdvertisementRequest() {
    }

    /**
     * All five values go to the loader in this order, unchecked; the no-argument constructor
     * leaves them 0 and false.
     */
    public AdvertisementRequest(int categoryId, int width, int height, boolean last, int platformId) {
        this.categoryId = categoryId;
        this.width = width;
        this.height = height;
        this.last = last;
        this.platformId = platformId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Advertisement fetch() throws Exception {
        return AdLoader.loadAdvertisements(categoryId, width, height, last, platformId);
    }
}
