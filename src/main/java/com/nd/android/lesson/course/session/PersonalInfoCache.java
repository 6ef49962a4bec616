/*
 * Stores the current user's personal info in an ObjectCache keyed per user id and session status,
 * so a change in either reads a separate entry. Every call rebuilds the key from live session
 * state; for user 42 with status 3 it is PERSONAL_INFO_CACHE_42_3.
 */
package com.nd.android.lesson.course.session;

import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.base.AppContext;

public class PersonalInfoCache {

    private static ObjectCache<String, PersonalInfo> cache = new ObjectCache<>(AppContext.getContext(), "PERSONAL_INFO_CACHE", PersonalInfo.class);

    public static PersonalInfo getPersonalInfo() {
        String cacheKey = buildCacheKey();
        return cache.get(cacheKey);
    }

    private static String buildCacheKey() {
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        int gradeId = AssistSession.getInstance().getStatus();
        return String.format("%s_%d_%d", "PERSONAL_INFO_CACHE", userId, gradeId);
    }

    public static void savePersonalInfo(PersonalInfo personalInfo) {
        String cacheKey = buildCacheKey();
        cache.put(cacheKey, personalInfo);
    }

    public static void clearPersonalInfo() {
        String cacheKey = buildCacheKey();
        // Clearing stores null under the current key instead of removing the entry.
        cache.put(cacheKey, null);
    }
}
