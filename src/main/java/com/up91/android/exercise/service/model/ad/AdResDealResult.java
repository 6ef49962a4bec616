/*
 * Holds the ad entries to show and drives their loading. Assigning a listener through
 * setiAdLoadListener starts the work, so the list and flags must be set first. When isThirdWebView
 * is set, the listener hears onAdReady at once. Otherwise every ad image is fetched through the
 * shared ImageLoader, and entries whose image fails are dropped. Once every fetch has reported
 * back, the listener hears either onAdReady or onNoAd and is then cleared.
 */
package com.up91.android.exercise.service.model.ad;

import android.graphics.Bitmap;
import android.view.View;

import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 广告图片资源处理结果
 */
public class AdResDealResult implements Serializable {

    private List<AdDisplayData> adDisplayDataList;
    private boolean isThirdWebView;
    private boolean isHtmlAd;
    private boolean isUrl;
    /**
     * Receives the outcome of a load; showBanner sets it to null once that outcome is delivered.
     */
    private AdLoadListener iAdLoadListener;
    /**
     * Counts image callbacks so far, successes and failures alike; reset to zero at the start of
     * each load.
     */
    private int loadCount;

    public void setiAdLoadListener(AdLoadListener loadListener) {
        this.iAdLoadListener = loadListener;
        if (isThirdWebView) {
            loadListener.onAdReady(this);
        } else {
            loadRemoteAd();
        }

    }

    public boolean isUrl() {
        return isUrl;
    }

    public void setUrl(boolean url) {
        isUrl = url;
    }

    private void loadRemoteAd() {
        // With a null or empty list, or no listener, nothing is requested and neither callback
        // runs.
        if (adDisplayDataList != null && adDisplayDataList.size() > 0 && iAdLoadListener != null) {
            loadCount = 0;
            // The target is fixed before any request, so entries removed on failure do not lower
            // it: with 3 ads and one failure the count still reaches 3, and then 2 ads remain.
            final int adCount = adDisplayDataList.size();
            for (int i = 0; i < adCount; i++) {
                ImageLoader.getInstance().loadImage(adDisplayDataList.get(i).getAdUrl(),
                        ImageLoaderHelper.USER_FACE.getOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                loadCount++;
                                if (loadCount == adCount) {
                                    showBanner();
                                }

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                loadCount++;
                                // Removes every entry whose URL equals the failed one, so
                                // duplicates of a broken URL go too.
                                for (Iterator<AdDisplayData> its = adDisplayDataList.iterator(); its.hasNext(); ) {
                                    if (its.next().getAdUrl().equals(imageUri)) {
                                        its.remove();
                                    }
                                }
                                if (loadCount == adCount) {
                                    showBanner();
                                }
                            }
                        });
            }
        }
    }

    private void showBanner() {
        if (adDisplayDataList != null && adDisplayDataList.size() > 0) {
            if (iAdLoadListener != null) {
                iAdLoadListener.onAdReady(this);
            }
        } else {
            if (iAdLoadListener != null) {
                iAdLoadListener.onNoAd();
            }
        }
        // Clearing the listener stops any later showBanner call from reporting a second result.
        iAdLoadListener = null;
    }

    public List<AdDisplayData> getAdDisplayDataList() {
        return adDisplayDataList;
    }

    public void setAdDisplayDataList(List<AdDisplayData> adDisplayDataList) {
        this.adDisplayDataList = adDisplayDataList;
    }

    public boolean isThirdWebView() {
        return isThirdWebView;
    }

    public void setThirdWebView(boolean thirdWebView) {
        isThirdWebView = thirdWebView;
    }

    public boolean isHtmlAd() {
        return isHtmlAd;
    }

    public void setHtmlAd(boolean htmlAd) {
        isHtmlAd = htmlAd;
    }

    /**
     * onAdReady carries this object with its surviving entries; onNoAd means none remain.
     */
    public interface AdLoadListener {
        void onNoAd();
        void onAdReady(AdResDealResult adResDealResult);
    }

}
