/*
 * Marks the document page-number indicator as always visible when needed by returning true.
 */
package com.nd.hy.android.video.doc.indicator;

import com.nd.hy.android.video.core.indicators.LargeIndicator;

/**
 * 文档页码指示器
 */
public class PageNumberIndicator extends LargeIndicator {
    @Override
    public boolean isVisibleAlwaysIfNeed() {
        return true;
    }
}
