/*
 * Jackson reads only the list found under the JSON key "0". An es object without that key leaves
 * the list null.
 */
package com.up91.android.exercise.service.model.ad;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * adview 广告的展示上报地址。
 */
public class AdEs implements Serializable {

    @JsonProperty("0")
    private ArrayList<String> adDisplayUrlList;

    public ArrayList<String> getAdDisplayUrlList() {
        return adDisplayUrlList;
    }
}
