/*
 * The top-level adview response. Jackson fills adInfoList from the ad array and leaves it null if
 * the key is absent.
 */
package com.up91.android.exercise.service.model.ad;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * adview 广告平台的返回结果（不带 BaseEntry 外壳）。
 */
public class AdRequest implements Serializable {

    @JsonProperty("ad")
    private List<AdInfo> adInfoList;

    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }
}
