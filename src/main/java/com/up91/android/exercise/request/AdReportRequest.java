/*
 * Hands a list of URL strings to AdLoader.pingUrls and returns the None it yields; execute
 * forwards to fetch.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.note.AdLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上报广告展示或点击。
 */
public class AdReportRequest implements Action {

    private ArrayList<String> urls;

    public AdReportRequest() {
    }

    /**
     * The list is kept by reference and passed as given; null is not replaced by an empty list.
     */
    public AdReportRequest(ArrayList<String> urls) {
        this.urls = urls;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public None fetch() throws Exception {
        return AdLoader.pingUrls(urls);
    }
}
