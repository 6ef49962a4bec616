package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.chat.gif.SpanResource): the SDK's chat expressions (name to image). The
 * expression images are part of the SDK and are not here: the map is empty.
 */
public final class SpanResource {

    private SpanResource() {
    }

    public static Map<String, Drawable> getBrowMap(Context context) {
        return new LinkedHashMap<String, Drawable>();
    }
}
