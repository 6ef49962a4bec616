package com.nd.hy.android.hermes.assist.listener;

import java.util.List;

/**
 * 第三方广告的展示与点击上报
 */
public interface IThirdAdListener {

    /**
     * 广告被点击，上报点击地址
     */
    void reportClick(List<String> clickUrls);

    /**
     * 广告被展示，上报展示地址
     */
    void reportDisplay(List<String> displayUrls);
}
