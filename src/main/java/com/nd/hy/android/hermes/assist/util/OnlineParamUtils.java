/*
 * Stores fetched online parameters in an ObjectCache under a single key and looks values up by
 * name. init must run first, since saveItems and getParamValue use the cache and key it sets.
 */
package com.nd.hy.android.hermes.assist.util;

import android.util.Log;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.model.OnlineParam;
import com.nd.hy.android.hermes.assist.model.OnlineParamItems;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

public class OnlineParamUtils {
    static String cacheKey;
    static ObjectCache<String, OnlineParamItems> cache;

    public static void init(String key) {
        cache = new ObjectCache<String, OnlineParamItems>(AppContext.getContext(), key, OnlineParamItems.class);
        cacheKey = key;
    }

    public static void saveItems(OnlineParamItems items) {
        cache.put(cacheKey, items);
    }

    public static String getParamValue(String paramName) {
        // Before init the result is an empty string. After init, a missing cache entry, an empty
        // list or an unknown name gives null.
        if (cache == null || cacheKey == null) {
            Log.d(OnlineParamUtils.class.getSimpleName(), "OnlineParamUtils not init..");
            return "";
        }
        OnlineParamItems paramItems = cache.get(cacheKey);
        if (paramItems == null) {return null;}
        List<OnlineParam> params = paramItems.getItems();
        if (params == null || params.size() == 0){ return null;}
        for (OnlineParam p : params) {
            // Names match case-sensitively, and the first match wins.
            if (p.getParamName().equals(paramName)) {
                return p.getParamValue();
            }
        }
        return null;
    }
}
