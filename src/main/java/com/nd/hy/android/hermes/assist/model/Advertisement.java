/*
 * Banner advertisement data bound from JSON, which also preloads its item images before reporting
 * to an AdLoadListener. Setting the listener starts one loading round, in which each item's image
 * is requested and each finished, failed or cancelled load raises loadCount. When loadCount
 * reaches the item count captured at the start, showBanner reports the advertisement, or reports
 * that there is none if failures removed every item. The listener is cleared after that report, so
 * a round reports once.
 */
package com.nd.hy.android.hermes.assist.model;

import android.graphics.Bitmap;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Advertisement implements Serializable {

    /**
     * Number of image loads finished in the current round, successful, failed or cancelled; reset to 0 at
     * each load.
     */
    private int loadCount;
    /**
     * Receives the single result of a loading round; null once that result has been delivered.
     */
    private AdLoadListener iLoadAdListener;
    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("Position")
    private int position;
    /**
     * Changed during loading: items whose image fails are removed from this same list, which
     * getItems returns.
     */
    @JsonProperty("Items")
    private List<AdvertisementItem> items;

    public void setiLoadAdListener(AdLoadListener iLoadAdListener) {
        this.iLoadAdListener = iLoadAdListener;
        // Loading starts here, so items must already be set; with null or empty items, or a null
        // listener, nothing is requested and the listener is never called.
        loadRemoteAd();
    }

    // Preloads all item images; items whose image fails are dropped, then the listener is notified once.
    private void loadRemoteAd() {
        // Resetting here lets a later setiLoadAdListener call start a fresh round.
        loadCount = 0;
        if (items != null && items.size() > 0 && iLoadAdListener != null) {
            loadCount = 0;
            // The count is fixed up front because failed items are removed from items during the
            // round. Example: with three items and one failing, items shrinks to size two, yet
            // loadCount still reaches three and the banner is reported with the two survivors.
            final int count = items.size();
            for (int i = 0; i < count; i++) {
                ImageLoader.getInstance()
                        .loadImage(items.get(i).getPicUrl(), ImageLoaderHelper.USER_FACE.getOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                loadCount++;
                                if (loadCount == count) {
                                    showBanner();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                super.onLoadingCancelled(imageUri, view);
                                // A cancelled load counts towards completion but, unlike a
                                // failure, keeps its item.
                                loadCount++;
                                if (loadCount == count) {
                                    showBanner();
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                loadCount++;
                                // Every item with the failed URL is removed, so duplicate URLs
                                // disappear together; the removal happens before the count check,
                                // so showBanner sees the reduced list.
                                for (Iterator<AdvertisementItem> iterator = items.iterator(); iterator.hasNext(); ) {
                                    AdvertisementItem item = iterator.next();
                                    if (item.getPicUrl().equals(imageUri)) {
                                        iterator.remove();
                                    }
                                }
                                if (loadCount == count) {
                                    showBanner();
                                }
                            }
                        });
            }
        }
    }

    private void showBanner() {
        if (items != null && items.size() > 0) {
            if (iLoadAdListener != null) {
                iLoadAdListener.onAdLoaded(Advertisement.this);
                // Clearing the listener stops any further showBanner call from reporting again
                // until a new listener is set.
                iLoadAdListener = null;
            }
        } else {
            if (iLoadAdListener != null) {
                iLoadAdListener.onNoAd();
                iLoadAdListener = null;
            }
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<AdvertisementItem> getItems() {
        return items;
    }

    public void setItems(List<AdvertisementItem> items) {
        this.items = items;
    }

    /**
     * One banner entry, each field bound to the JSON key named in its annotation; picUrl also
     * matches a failed image load back to its item.
     */
    public static class AdvertisementItem implements Serializable {

        @JsonProperty("Id")
        private int id;
        @JsonProperty("Title")
        private String title;
        @JsonProperty("PicUrl")
        private String picUrl;
        @JsonProperty("SortNumber")
        private int sortNumber;
        @JsonProperty("SpecialId")
        private int specialId;
        @JsonProperty("Position")
        private int position;
        @JsonProperty("LinkUrl")
        private String linkUrl;
        @JsonProperty("Enabled")
        private boolean enabled;
        @JsonProperty("ThirdWebView")
        private boolean thirdWebView;

        public boolean isThirdWebView() {
            return thirdWebView;
        }

        public void setThirdWebView(boolean thirdWebView) {
            this.thirdWebView = thirdWebView;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getSortNumber() {
            return sortNumber;
        }

        public void setSortNumber(int sortNumber) {
            this.sortNumber = sortNumber;
        }

        public int getSpecialId() {
            return specialId;
        }

        public void setSpecialId(int specialId) {
            this.specialId = specialId;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
