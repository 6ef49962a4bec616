/*
 * Holds one catalog entry's own price, read from catalog_id and price. The price is an int taken
 * as sent, and nothing here converts or totals it.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 按章节单独购买的价格
 */
public class SinglePrice implements Serializable {

    @JsonProperty("catalog_id")
    private long catalogId;

    @JsonProperty("price")
    private int price;

    public long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(long catalogId) {
        this.catalogId = catalogId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
