/*
 * Keeps PersonalInfo objects in one static ObjectCache named PERSONAL_INFO_CACHE, built from the
 * app context when the class loads.
 */
package com.hy.up91.android.edu.cache;

import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.frame.base.AppContext;

public class PersonalInfoCache {
    private static final ObjectCache<String, PersonalInfo> cache =
            new ObjectCache<>(AppContext.getAppContext(), "PERSONAL_INFO_CACHE", PersonalInfo.class);

    public static void put(String k, PersonalInfo v) {
        // Any earlier entry for the key is removed before the new value is stored.
        cache.remove(k);
        cache.put(k, v);
    }

    public static PersonalInfo get(String k) {
        return cache.get(k);
    }
}
