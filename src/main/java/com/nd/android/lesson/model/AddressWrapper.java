/*
 * Jackson wrapper for the address list. items stays null when the response has no items key.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressWrapper implements Serializable {

    @JsonProperty("items")
    private List<AddressInfo> items;

    public List<AddressInfo> getItems() {
        return items;
    }

    public void setItems(List<AddressInfo> items) {
        this.items = items;
    }
}
