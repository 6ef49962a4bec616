/*
 * Holds the pricing and purchase data for one course as plain serializable fields that callers
 * fill through setters; unlike the other models it has no database or JSON annotations. Three
 * values are derived rather than stored: getTotalChapterPrice sums chapter prices on every call,
 * getsSalePrice reads the sale price from the price strategy, and isBookShopping is based on the
 * buy count.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程价格实体
 */
public class CoursePayInfo implements Serializable {
    private long courseId;
    private int type;
    private PriceStrategy priceStrategy;
    private String courseUrl;

    private List<Integer> buyChapterIds;
    private long currentBuyId;
    private List<Chapter> chapters;

    /**
     * Cached result of getTotalChapterPrice. It has no setter, so that method is the only place
     * that writes it, and each call overwrites it.
     */
    private int totalChapterPrice;
    private String courseTitle;
    private boolean hasPackage;
    //免流量观看
    private List<Chapter> mFreeChpters;
    /**
     * 1图书和课程，2图书, 3专栏，6家有资源
     */
    private int productType;

    private boolean mIsAuditionCourse;//此课程是否为试听课程
    private boolean isOpenBank; //是否开通题库
    private int canSaleCount;//库存
    /**
     * Only its sign matters to isBookShopping: any positive value counts as a purchase.
     */
    private int buyCount;//是否购买过
    /**
     * 是否为图书购买
     */
    public boolean isBookShopping(){
        // Any positive buyCount gives true. Zero or a negative count gives false.
        return buyCount > 0;
    }

    public int getCanSaleCount() {
        return canSaleCount;
    }

    public void setCanSaleCount(int canCount) {
        this.canSaleCount = canCount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getTotalChapterPrice() {
        // The total is rebuilt from the current chapter list on each call, so it always follows
        // the latest setChapters. Chapters whose isAll() is true are skipped. For example,
        // chapters priced 30 and 50 plus an isAll chapter priced 100 give 80.
        if (getChapters() != null && getChapters().size() > 0) {
            // 每次重新累计，避免重复调用时叠加
            totalChapterPrice = 0;
            for (Chapter chapter : getChapters()) {
                if (!chapter.isAll()) {
                    totalChapterPrice += chapter.getPrice();
                }
            }
        } else {
            // Resetting here keeps an earlier sum from being returned after the chapter list has
            // been cleared or set to null.
            totalChapterPrice = 0;
        }
        return totalChapterPrice;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseTitle() {
        return courseTitle;
    }


    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }


    public void setBuyChapterIds(List<Integer> buyChapterIds) {
        this.buyChapterIds = buyChapterIds;
    }


    public void setCurrentBuyId(long currentBuyId) {
        this.currentBuyId = currentBuyId;
    }


    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }


    public void setType(int type) {
        this.type = type;
    }


    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public List<Integer> getBuyChapterIds() {
        return buyChapterIds;
    }

    public long getCurrentBuyId() {
        return currentBuyId;
    }

    public long getCourseId() {
        return courseId;
    }

    public int getType() {
        return type;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public List<Chapter> getFreeChpters() {
        return mFreeChpters;
    }

    public void setFreeChpters(List<Chapter> mFreeChpters) {
        this.mFreeChpters = mFreeChpters;
    }

    /**
     * 获取产品类型
     *
     * @return 1图书和课程，2图书, 3专栏，6家有资源
     */
    public int getProductType() {
        return productType;
    }

    /**
     * 设置产品类型
     *
     * @param productType 1图书和课程，2图书, 3专栏，6家有资源
     */
    public void setProductType(int productType) {
        this.productType = productType;
    }

    public boolean isAuditionCourse() {
        return mIsAuditionCourse;
    }

    public void setAuditionCourse(boolean mIsAuditionCourse) {
        this.mIsAuditionCourse = mIsAuditionCourse;
    }
    public boolean isOpenBank() {
        return isOpenBank;
    }

    public void setOpenBank(boolean openBank) {
        isOpenBank = openBank;
    }

    public int getsSalePrice(){
        // Without a price strategy this returns 0, so callers get a price without a null check.
        return (priceStrategy != null) ? priceStrategy.getSalePrice() : 0;
    }
}
