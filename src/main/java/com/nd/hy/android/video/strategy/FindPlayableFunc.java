package com.nd.hy.android.video.strategy;

import java.util.List;

/**
 * Passes the incoming list to findPlayableIn; the result is null when nothing passes.
 */
final class FindPlayableFunc implements rx.b.g {
    private final VideoSourceSelector selector;

    private FindPlayableFunc(VideoSourceSelector currentSelector) {
        selector = currentSelector;
    }

    public static rx.b.g create(VideoSourceSelector currentSelector) {
        return new FindPlayableFunc(currentSelector);
    }

    public Object call(Object videoList) {
        return selector.findPlayableIn((List) videoList);
    }
}
