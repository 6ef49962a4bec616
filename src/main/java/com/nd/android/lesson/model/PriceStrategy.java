/*
 * Carries the pricing and sale terms for a course as read by Jackson from JSON, through plain
 * getters and setters with no logic. Values are stored exactly as received: no method relates
 * minPrice to maxPrice or salePrice to originalPrice, and the sale dates remain unparsed strings.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.hy.up91.android.edu.service.model.ShareConfig;

import java.io.Serializable;
import java.util.List;

public class PriceStrategy implements Serializable{
    
    @JsonProperty("min_price")
    private int minPrice;
    
    @JsonProperty("max_price")
    private int maxPrice;
    
    /**
     * Kept as a raw int code; nothing in this class interprets it.
     */
    @JsonProperty("sale_type")
    private int saleType;
    
    /**
     * saleEndDate and saleBeginDate stay as raw strings; nothing in this class parses or compares
     * them.
     */
    @JsonProperty("sale_end_date")
    private String saleEndDate;

    @JsonProperty("original_price")
    private int originalPrice;
    
    @JsonProperty("has_package")
    private boolean hasPackage;

    /**
     * Setter parameter names such as priceBundle and priceSingle differ from the field names; the
     * JSON keys come from the annotations, not from those names.
     */
    @JsonProperty("sale_price")
    private int salePrice;
    
    @JsonProperty("single_price")
    private int singlePrice;
    
    /**
     * Stays null when the JSON omits single_price_list, so check it before iterating.
     */
    @JsonProperty("single_price_list")
    private List<SinglePrice> singlePriceList;
    
    /**
     * Separate from LessonResource's allowPreview, which has no JSON mapping; nothing here copies
     * one into the other.
     */
    @JsonProperty("allow_preview")
    private boolean allowPreview;
    
    /**
     * ShareConfig comes from another module's service model and is read as its own nested JSON
     * object.
     */
    @JsonProperty("share_config")
    private ShareConfig shareConfig;
    
    @JsonProperty("sale_begin_date")
    private String saleBeginDate;

    public boolean isHasPackage() {
        return hasPackage;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public String getSaleEndDate() {
        return saleEndDate;
    }

    public void setSaleEndDate(String saleEndDate) {
        this.saleEndDate = saleEndDate;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int priceBundle) {
        this.salePrice = priceBundle;
    }

    public int getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(int priceSingle) {
        this.singlePrice = priceSingle;
    }

    public List<SinglePrice> getSinglePriceList() {
        return singlePriceList;
    }

    public void setSinglePriceList(List<SinglePrice> priceSingleList) {
        this.singlePriceList = priceSingleList;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public boolean isAllowPreview() {
        return allowPreview;
    }

    public void setAllowPreview(boolean allowPreview) {
        this.allowPreview = allowPreview;
    }

    public String getSaleBeginDate() {
        return saleBeginDate;
    }

    public void setSaleBeginDate(String saleBeginDate) {
        this.saleBeginDate = saleBeginDate;
    }

}
