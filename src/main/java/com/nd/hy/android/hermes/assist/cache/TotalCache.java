/*
 * Keeps integer totals in a persistent cache under "Total_" plus the caller's key; a missing total
 * reads as 0.
 */
package com.nd.hy.android.hermes.assist.cache;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * 总数的缓存
 *
 *
 */

public class TotalCache {

    private static final ObjectCache<String,Integer> totalCache =
            new ObjectCache<>(AppContext.getContext(),"total_cache", Integer.class);

    public static void putTotal(String key, Integer total) {
        // Removing before putting makes the new total replace any stored one outright.
        totalCache.remove("Total_" + key);
        totalCache.put("Total_" + key, total);
    }

    public static int getTotal(String key) {
        Integer result = totalCache.get("Total_" + key);
        if (result == null) {
            return 0;
        }
        return result;
    }
}
