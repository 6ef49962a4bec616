/*
 * Jackson model of an ID list; the list starts empty, so a response without "items" yields an
 * empty list rather than null.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * ID 列表结果 {"items":[...]}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdList {
    @JsonProperty("items")
    private List<Long> ids = new ArrayList<Long>();

    public List<Long> getIds() {
        return ids;
    }
}
