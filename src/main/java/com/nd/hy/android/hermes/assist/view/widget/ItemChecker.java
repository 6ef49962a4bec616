package com.nd.hy.android.hermes.assist.view.widget;

/**
 * 判断某一项是否在显示范围内，见 {@link ViewRecycler#recycleItems}
 */
public interface ItemChecker {

    boolean isInRange(int index);
}
