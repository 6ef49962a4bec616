/*
 * Receives an advertisement load's result: the loaded advertisement, or notice that none exists.
 */
package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.model.Advertisement;

public interface AdLoadListener {

    /**
     * @param advertisement 广告
     */
    void onAdLoaded(Advertisement advertisement);

    void onNoAd();

}
