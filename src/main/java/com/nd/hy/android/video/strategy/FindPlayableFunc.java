/*
 * Wraps VideoSourceSelector.findPlayableIn as an RxJava Func1 for selectFromList, mapping an
 * emitted video list to its first playable video, or null when none passes.
 */
package com.nd.hy.android.video.strategy;

import java.util.List;

final class FindPlayableFunc implements rx.functions.Func1 {
    private final VideoSourceSelector selector;

    private FindPlayableFunc(VideoSourceSelector currentSelector) {
        selector = currentSelector;
    }

    public static rx.functions.Func1 create(VideoSourceSelector currentSelector) {
        return new FindPlayableFunc(currentSelector);
    }

    public Object call(Object videoList) {
        return selector.findPlayableIn((List) videoList);
    }
}
