package com.nd.hy.android.hermes.assist.view.widget.slidemenu.scroll;

import android.view.View;

/**
 * 为其他类型的视图提供 {@link ScrollChecker.ScrollDelegate}
 */
public interface CustomScrollDelegateFactory {

    /**
     * @return 该视图的判断方式，不支持时为 null
     */
    ScrollChecker.ScrollDelegate create(View v);
}
