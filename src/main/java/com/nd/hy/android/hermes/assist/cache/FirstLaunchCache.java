/*
 * Stores a first-launch flag per user in a persistent object cache named "FIRST_LAUNCHER", under
 * the key "FIRST_" plus the user id.
 */
package com.nd.hy.android.hermes.assist.cache;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * 首次登录弹对话框标识缓存
 *
 */
public class FirstLaunchCache {
    private static final ObjectCache<String, Boolean> firstLaunchCache =
            new ObjectCache<>(AppContext.getContext(), "FIRST_LAUNCHER", Boolean.class);

    public static void setFirstLaunch(long userId, Boolean isFirstLaunch) {

        firstLaunchCache.put("FIRST_" + userId, isFirstLaunch);
    }

    public static Boolean isFirstLaunch(long userId) {
        Boolean result = firstLaunchCache.get("FIRST_" + userId);
        // A user with nothing stored reads as false, so only an explicit put of true marks a first
        // launch.
        if (result == null) {
            return false;
        } else {
            return result;
        }
    }
}
