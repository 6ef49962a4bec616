/*
 * Holds the Items array of online parameters from a reply, and ignores any other keys.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 在线参数列表 {"Items":[...]}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnlineParamItems implements Serializable {

    @JsonProperty("Items")
    private List<OnlineParam> items;

    /**
     * Null when the reply has no Items key, so callers must check for null before they iterate.
     */
    public List<OnlineParam> getItems() {
        return items;
    }
}
