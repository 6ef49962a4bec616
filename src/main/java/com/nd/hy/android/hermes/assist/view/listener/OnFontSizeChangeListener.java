package com.nd.hy.android.hermes.assist.view.listener;

/**
 * 字号档位改变
 */
public interface OnFontSizeChangeListener {

    /**
     * @param level 新的档位，0 起
     */
    void onFontSizeChanged(int level);
}
